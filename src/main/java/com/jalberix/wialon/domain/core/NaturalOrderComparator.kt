package com.jalberix.wialon.domain.core

/**
 * Compares names with runs of digits taken as numbers, so "Truck 2" comes before "Truck 10".
 * Letters are compared ignoring case; names equal that way fall back to plain order.
 */
class NaturalOrderComparator : Comparator<String> {

    override fun compare(a: String, b: String): Int {
        var i = 0
        var j = 0
        while (i < a.length && j < b.length) {
            if (a[i].isDigit() && b[j].isDigit()) {
                val startA = i
                val startB = j
                while (i < a.length && a[i].isDigit()) i++
                while (j < b.length && b[j].isDigit()) j++
                val numberA = a.substring(startA, i).trimStart('0')
                val numberB = b.substring(startB, j).trimStart('0')
                // A longer number without leading zeros is the larger one
                val result = if (numberA.length != numberB.length) numberA.length - numberB.length
                else numberA.compareTo(numberB)
                if (result != 0) return result
            } else {
                // A digit against a non-digit is compared as plain characters.
                val result = a[i].lowercaseChar().compareTo(b[j].lowercaseChar())
                if (result != 0) return result
                i++
                j++
            }
        }
        // When one name runs out first, it sorts first: "Truck" before "Truck 2".
        val rest = (a.length - i) - (b.length - j)
        // Names equal so far, such as "a7" and "A07", fall back to compareTo, so distinct names
        // never compare as 0.
        return if (rest != 0) rest else a.compareTo(b)
    }
}

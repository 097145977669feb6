/*
 * Drives two use cases with hand-made repositories. GetAddresses is checked through its flow and
 * LoadSensorsForUnitCardConfiguration through execute. getAddresses collects the flow's first
 * value inside runBlocking. itemRepository builds a dynamic Proxy, so only the calls the loader
 * makes need answers. executeAndWait pumps the main looper until the callback has stored a result.
 */
package com.jalberix.wialon.domain

import android.app.Application
import android.os.Looper
import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.Sensor
import com.jalberix.wialon.domain.interactor.GetAddresses
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadSensorsForUnitCardConfiguration
import com.jalberix.wialon.domain.repository.GisRepository
import com.jalberix.wialon.domain.repository.ItemRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A failure reaches fnL and a result fnR, through flows and through execute (delivered on Main).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UseCaseTest {

    private val position = Position(1.0, 2.0, 0.0, 0, 0, 0, 0L, 0L)

    /**
     * The fake GisRepository returns the given list for any position, and first() takes the one
     * emission each case needs.
     */
    private fun getAddresses(addresses: List<Address>?) = runBlocking {
        GetAddresses(object : GisRepository {
            override fun getAddress(position: Position) = addresses
        })(position).first()
    }

    /** An ItemRepository answering only the two calls the sensor loader makes. */
    private fun itemRepository(unitsCount: () -> Int, sensors: List<Sensor>) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ItemRepository::class.java)) { _, method, _ ->
            if (method.name == "getTotalUnitsCount") unitsCount() else sensors
        } as ItemRepository

    /**
     * Only name and appearInPopup vary between sensors, and those are the two fields the loader's
     * result depends on in these tests.
     */
    private fun sensor(name: String, appearInPopup: Boolean) =
        Sensor(1, 1, name, null, null, null, null, null, appearInPopup, null, null, null, false, emptyList(), null)

    /**
     * The callback sets result on the main thread. Up to 500 rounds of idling plus a 10 ms sleep
     * give the background work about five seconds before the AssertionError.
     */
    private fun <T> UseCase<T>.executeAndWait(): Either<Failure, T> {
        var result: Either<Failure, T>? = null
        execute { result = it }
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Because repeat is inline, this return leaves executeAndWait itself, not just the
            // lambda.
            result?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result delivered")
    }

    @Test
    fun addressesFlow() {
        getAddresses(emptyList()).either({ assertEquals(Failure.UnresolvedAddress, it) }, { fail() })
        getAddresses(listOf(Address("Main St"))).either({ fail() }, { assertEquals("Main St", it.single().name) })
    }

    @Test
    fun executeDeliversFailureAndResult() {
        // A total units count of 1001 makes the loader fail with TooManyItems.
        LoadSensorsForUnitCardConfiguration(itemRepository({ 1001 }, emptyList())).executeAndWait()
            .either({ assertEquals(Failure.TooManyItems, it) }, { fail() })

        // The expected result drops c because its appearInPopup is false. It puts A before b, so
        // the ordering ignores letter case.
        val sensors = listOf(sensor("b", true), sensor("A", true), sensor("c", false))
        LoadSensorsForUnitCardConfiguration(itemRepository({ 3 }, sensors)).executeAndWait()
            .either({ fail() }, { assertEquals(listOf("A", "b"), it.map { sensor -> sensor.name }) })

        // A thrown exception is delivered as a failure, not thrown
        LoadSensorsForUnitCardConfiguration(itemRepository({ throw IllegalStateException() }, emptyList()))
            .executeAndWait().either({ assertEquals(Failure.UnknownFailure, it) }, { fail() })
    }
}

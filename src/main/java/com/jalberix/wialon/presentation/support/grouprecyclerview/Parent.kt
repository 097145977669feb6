package com.jalberix.wialon.presentation.support.grouprecyclerview

/**
 * A row of a group list that holds child rows.
 */
interface Parent<C> {
    val childList: List<C>
    val isDefaultExpanded: Boolean
}

interface ExpandCollapseListener {
    fun onParentExpanded(parentPosition: Int)
    fun onParentCollapsed(parentPosition: Int)
}

/**
 * One row of the flat list: a parent (root when it has no children) or a child.
 */
class GroupRecyclerItem<P : Parent<C>, C> private constructor(
    val parent: P?,
    val child: C?,
    val isRoot: Boolean
) {
    /**
     * Always holds a parent; child items come only from listOfChildItem.
     */
    constructor(parent: P, isRoot: Boolean = false) : this(parent, null, isRoot)

    /**
     * A root has a parent but is never treated as expandable.
     */
    val isParent: Boolean get() = parent != null && !isRoot
    var isExpanded = false
    /**
     * Builds new items on each read; the list is empty when there is no parent.
     */
    val listOfChildItem: List<GroupRecyclerItem<P, C>>
        get() = parent?.childList.orEmpty().map { GroupRecyclerItem<P, C>(null, it, false) }
}

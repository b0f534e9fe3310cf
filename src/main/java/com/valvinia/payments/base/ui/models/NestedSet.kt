package com.valvinia.payments.base.ui.models

/**
 * Tree stored in nested-set form: data and nodes are parallel lists in pre-order, each node
 * holding left/right bounds so a descendant's bounds lie strictly inside its ancestor's.
 */
class NestedSet<T> {
    private val data: MutableList<T?> = ArrayList()
    private val nodes: MutableList<Node> = ArrayList()

    constructor()
    constructor(firstNode: T) {
        add(firstNode)
    }

    fun size(): Int {
        return nodes.size
    }

    fun clear() {
        data.clear()
        nodes.clear()
    }

    fun getNode(index: Int): T? {
        return data[index]
    }

    fun indexOf(obj: T?): Int {
        return data.indexOf(obj)
    }

    fun getDirectDescendantsCount(index: Int): Int {
        val node = nodes[index]
        return node.childCount
    }

    fun getDescendantsCount(index: Int): Int {
        val node = nodes[index]
        // Derived from the bound width, so it assumes bounds are dense: left 0, right 5 gives
        // (5-0+1)/2-1 = 2 descendants.
        return node.descendantsCount
    }

    fun getDirectDescendantsValues(index: Int): List<T?> {
        val currentNode = nodes[index]
        var currentIndex = 0

        // Subtree's right boundary.
        val treeRight = currentNode.right
        // How many nodes will be collected.
        val expectedNodesCount = currentNode.childCount

        // Left value of the first child node.
        var expectedLeft = currentNode.left + 1
        val directDescendants: MutableList<T?> = ArrayList()
        var i = index + 1
        val max = nodes.size - 1
        while (i <= max) {
            if (nodes[i].left == expectedLeft) {
                // Add node to the result
                directDescendants.add(currentIndex, data[i])
                currentIndex++
                // Update expected left value.
                expectedLeft = nodes[i].right + 1
            } else {
                // All children have been already collected.
                if (currentIndex == expectedNodesCount || nodes[i].left > treeRight) {
                    break
                }
            }
            i++
        }
        return directDescendants
    }

    private fun getDirectDescendants(index: Int): Array<Node?> {
        val currentNode = nodes[index]

        // Subtree's right boundary.
        val treeRight = currentNode.right
        // How many nodes will be collected.
        val expectedNodesCount = currentNode.childCount

        // Left value of the first child node.
        var expectedLeft = currentNode.left + 1
        val directDescendants: Array<Node?> = arrayOfNulls(expectedNodesCount)
        var i = index + 1
        val max = nodes.size - 1
        var arrayIndex = 0
        while (i <= max) {
            if (nodes[i].left == expectedLeft) {
                // Add node to the result
                directDescendants[arrayIndex] = nodes[i]
                arrayIndex++
                // Update expected left value.
                expectedLeft = nodes[i].right + 1
            } else {
                // All children have been already collected.
                if (arrayIndex == expectedNodesCount || nodes[i].left > treeRight) {
                    break
                }
            }
            i++
        }
        return directDescendants
    }

    fun isChildOf(childIndex: Int, parentIndex: Int): Boolean {
        val childNode = nodes[childIndex]
        val parentNode = nodes[parentIndex]
        return childNode.isDescendantOf(parentNode)
    }

    fun joinTrees(addedTree: NestedSet<T>, targetIndex: Int): Int {
        // Appends as the last child; an out-of-range target passes nodes.size as position and is
        // only accepted when this set is empty.
        return joinTrees(addedTree, targetIndex, if (targetIndex < nodes.size) nodes[targetIndex].childCount else nodes.size)
    }

    fun removeChildAt(removedIndex: Int) {
        // Cached width of removed tree.
        var subtreeWidth: Int = nodes[removedIndex].right - nodes[removedIndex].left
        // The width is read before clearing because index 0 is the root, so removing it empties
        // the whole set.
        if (removedIndex == 0) // Removing the root node
        {
            clear()
            return
        }
        // Shift the left and right values of the nodes after the removedIndex that are outside the removed subtree.
        var i = removedIndex + 1
        val max = nodes.size - 1
        while (i <= max) {
            // Check if the Node is in the removed subtree
            if (!nodes[i].isDescendantOf(nodes[removedIndex])) {
                // Nodes after the removed subtree move left by its width plus one, closing the gap
                // in the numbering.
                nodes[i].left = nodes[i].left - (subtreeWidth + 1)
                nodes[i].right = nodes[i].right - (subtreeWidth + 1)
            }
            i++
        }
        // Fix the tree that contains the deletion range.
        i = removedIndex - 1
        var parentFound = false
        while (i >= 0) {
            // Ancestors are found while their bounds still enclose the unchanged removed node, so
            // this pass must come before the removal below.
            if (this.isChildOf(removedIndex, i)) {
                nodes[i].right = nodes[i].right - (subtreeWidth + 1)
                if (!parentFound) {
                    nodes[i].childCount--
                    parentFound = true
                }
            }
            i--
        }

        val totalDescendantsCount = nodes[removedIndex].descendantsCount

        var index = 0
        // Removes the node plus its descendants at the same index, since each removal shifts the
        // next pre-order entry into that slot.
        while (index <= totalDescendantsCount) {
            // Remove the node with all of its descendants. All node items will be shifted to the left
            remove(removedIndex)
            index++
        }
    }

    fun joinTrees(addedTree: NestedSet<T>, targetIndex: Int, position: Int): Int {
        if (addedTree.nodes.isEmpty()) {
            // There is nothing to add.
            return -1
        }
        if (nodes.size == 0) {
            var i = 0
            while (i <= addedTree.nodes.size - 1) {
                // An empty set copies the added data together with its nodes, keeping the added
                // tree's bounds and child counts.
                data.add(i, addedTree.data[i])
                nodes.add(i, addedTree.nodes[i])
                i++
            }
            return 0
        }
        // Only an empty set accepts a target of -1 or past the end.
        if (targetIndex == -1 || targetIndex >= nodes.size) throw IndexOutOfBoundsException("Target index is larger than the total amount of nodes contained by this set, only an empty set supports addition of over the range nodes")

        // Cached width of the added tree.
        var subtreeWidth = addedTree.nodes[0].right - addedTree.nodes[0].left
        // Now we have to check the position attribute.
        // Since setting the right border does not change the structure of the tree -  we have
        // only to calculate the left border of root and update internal data structure of the tree
        val children = getDirectDescendants(targetIndex)
        // Index of the last node before the insertion location.
        var insertionIndex = nodes.size - 1
        // Position may equal the child count, which means append after the last child.
        if (position > children.size) throw IndexOutOfBoundsException("Node does not have enough children to append one at position $position, has only ${nodes[targetIndex].childCount}")
        if (position == 0) // Put the tree in the beginning of the children set.
        {
            // The added tree's root node should have left index greater by one than the left index of the target node
            addedTree.nodes[0].left = nodes[targetIndex].left + 1
            insertionIndex = targetIndex
        } else if (position == children.size) // We will place the tree at the end of the targetNode subtree
        {
            // Find the last node of the targetNode subtree
            var i = targetIndex + 1
            val max = nodes.size - 1
            while (i <= max) {
                // Scans to the end, keeping the last index whose bounds lie inside the target,
                // which is the end of its subtree.
                if (nodes[i].isDescendantOf(nodes[targetIndex])) insertionIndex = i
                i++
            }
            // Set the added tree's root as the next sibling of the targetNode's rightmost subtree node
            addedTree.nodes[0].left = nodes[targetIndex].right
        } else  // We have to place the added tree between two children that have known (or calculated)
        // indices, i.e. the new tree should be placed before the target node at the indicated position.
        {
            insertionIndex = nodes.indexOf(children[position]) - 1
            // The new tree takes over the left bound of the child it goes in front of, and that
            // child is shifted right below.
            addedTree.nodes[0].left = nodes[insertionIndex + 1].left
        }
        // At the insertion index we have now the last node before the insertion location
        insertionIndex++
        // Set the right value for the previously found left border
        addedTree.nodes[0].right = addedTree.nodes[0].left + subtreeWidth

        // Shift left and right indices of the nodes of the pasted tree to add
        // the root's left index - that is the last node index before the insertion location.
        var i = 1
        val max = addedTree.nodes.size - 1
        while (i <= max) {
            // Added-tree children are offset by the new root's left; this relies on the added root
            // having started at left 0.
            addedTree.nodes[i].left += addedTree.nodes[0].left
            addedTree.nodes[i].right += addedTree.nodes[0].left
            i++
        }
        // Now we have to relocate all the nodes we added in the middle of the tree
        i = insertionIndex
        val maxNodeIndex = nodes.size - 1
        while (i <= maxNodeIndex) {
            // Every node from the insertion point onward moves right by the inserted width plus
            // one.
            nodes[i].left += subtreeWidth + 1
            nodes[i].right += subtreeWidth + 1
            i++
        }
        // Now let's relabel the trees above the new node
        i = targetIndex - 1
        while (i >= 0) {
            // This is a tree  that contains the target Node so we have to account for the expanded space
            if (nodes[i].right > nodes[targetIndex].right) nodes[i].right += subtreeWidth + 1
            i--
        }
        // Finally we have to update the tree above the added tree
        // Which is the one above the target node.
        nodes[targetIndex].right += subtreeWidth + 1
        nodes[targetIndex].childCount++
        addAll(insertionIndex, addedTree)
        // Returns the pre-order index of the inserted root, which populateSubTree uses as the
        // parent for its children.
        return insertionIndex
    }

    fun addChildTo(addedChild: T, targetIndex: Int): Int {
        val newPosition = if (targetIndex < nodes.size) nodes[targetIndex].childCount else nodes.size
        return joinTrees(NestedSet(addedChild), targetIndex, newPosition)
    }

    fun addChildToAt(addedChild: T, targetIndex: Int, position: Int): Int {
        return joinTrees(NestedSet(addedChild), targetIndex, position)
    }

    fun populateFromObjectsTree(objectsTree: NestableObject<T>): NestedSet<T> {
        clear()
        populateSubTree(objectsTree, 0)
        return this
    }

    private fun add(value: T?) {
        add(0, value)
    }

    private fun add(index: Int, value: T?) {
        data.add(index, value)
        nodes.add(index, Node())
    }

    private fun remove(index: Int) {
        data.removeAt(index)
        nodes.removeAt(index)
    }

    private fun addAll(index: Int, addedTree: NestedSet<T>) {
        data.addAll(index, addedTree.data)
        nodes.addAll(index, addedTree.nodes)
    }

    private fun populateSubTree(objectsTree: NestableObject<T>, parentIndex: Int) {
        // Depth-first so each child is appended after its earlier siblings, keeping pre-order
        // intact.
        val nodeIndex = addChildTo(objectsTree.objectData, parentIndex)
        for (child in objectsTree.objectChildren) {
            populateSubTree(child, nodeIndex)
        }
    }

    private class Node {
        var childCount = 0

        var left: Int
        var right: Int

        fun isDescendantOf(potentialParent: Node): Boolean {
            // Strict comparison, so a node is never its own descendant.
            return left > potentialParent.left && right < potentialParent.right
        }

        val descendantsCount: Int
            get() = (right - left + 1) / 2 - 1

        constructor() {
            left = 0
            right = left + 1
        }

        constructor(left: Int, right: Int) {
            this.left = left
            this.right = right
        }
    }
}

/*
 * Holds one page of banner results with its paging counters, and gives it value equality, hashing
 * and a readable dump built from the counters and the contents list.
 */
package app.model.response

import java.io.Serializable

class BannerList: Serializable {

    var index: Int = 0
    var size: Int = 0
    var total: Int = 0
    var contents: List<ResBanner>? = null
    var input: Int = 0

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is BannerList) return false

        // All five fields are compared, though not in declaration order; contents uses list
        // equality, so two null lists match.
        return if (index != o.index) false else if (size != o.size) false else if (total != o.total) false else if (input != o.input) false else if (contents != o.contents) false else true
    }

    override fun hashCode(): Int {
        var result: Int
        result = index
        result = 31 * result + size
        result = 31 * result + total
        result = 31 * result + input
        // Example with index=1, size=2, total=3, input=0 and null contents: the steps give 1, 33,
        // 1026, 31806 and then 985986.
        result = 31 * result + if (contents != null) contents.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "ResListBanner(" +
                "index=" + index +
                ", size=" + size +
                ", total=" + total +
                ", input=" + input +
                ", contents=" + contents +
                ')'
    }
}

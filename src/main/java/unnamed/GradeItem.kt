package unnamed

/** One level on the grade bar: the points it needs and its name. */
data class GradeItem(val mustIntegrals: Int, val name: String)

/** A tap on a level of the grade bar. */
interface OnGradeClickListener {
    fun onGradeClick(position: Int, grade: GradeItem)
}

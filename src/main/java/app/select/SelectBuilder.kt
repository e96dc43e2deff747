package app.select

/**
 * The scope a select's clauses are registered in; the first clause to complete is the one selected.
 */
interface SelectBuilder<in R> {

    fun <Q> SelectClause1<Q>.onClause1(block: suspend (Q) -> R?)

    fun SelectClause0.onClause0(block: suspend () -> R?)

    fun <P, Q> SelectClause2<P, Q>.onClauseWithParam(param: P, block: suspend (Q) -> R?)

    fun onTimeout(timeMillis: Long, block: suspend () -> R?)
}

/**
 * A clause that completes with no value. It registers itself with the select and, once ready, claims it with
 * [SelectCont.trySelect] and runs the block through [SelectCont.resumeSelect].
 */
interface SelectClause0 {
    fun <R> select(cont: SelectCont<R>, block: suspend () -> R?)
}

/**
 * A clause that completes with a value of type Q.
 */
interface SelectClause1<out Q> {
    fun <R> select(cont: SelectCont<R>, block: suspend (Q) -> R?)
}

/**
 * A clause that takes a parameter (what to send, for one) and completes with a value of type Q.
 */
interface SelectClause2<in P, out Q> {
    fun <R> select(cont: SelectCont<R>, param: P, block: suspend (Q) -> R?)
}

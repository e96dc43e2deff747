/*
 * Collects select clauses as deferred registration closures and runs them in one pass when
 * awaitSelect is called, then returns whatever cont reports as the result. The onClause and
 * onTimeout methods only append to clauses, so nothing is registered until awaitSelect. Any throw
 * during registration, or one passed to handleFailure, goes to cont.handleBuilderException.
 */
package app.select

import kotlin.coroutines.Continuation

@PublishedApi
internal class SelectBuilderImpl<in R>(
    uCont: Continuation<R>
) : SelectBuilder<R> {
    val cont = SelectCont<R>(uCont)
    val clauses = ArrayList<() -> Unit>()

    @PublishedApi
    internal fun awaitSelect(): Any? {
        // When cont already reports a selection, registration is skipped and the result is read
        // directly.
        if (!cont.isSelected) {
            try {
                // shuffle clauses before the registration
                clauses.shuffle()
                // invoke registration sequentially in random order
                for (clause in clauses) clause()
            } catch (e: Throwable) {
                // selection failure -- report exception to this continuation
                cont.handleBuilderException(e)
            }
        }
        return cont.getResult()
    }

    @PublishedApi
    internal fun handleFailure(e: Throwable): Unit = cont.handleBuilderException(e)

    override fun <Q> SelectClause1<Q>.onClause1(block: suspend (Q) -> R?) {
        clauses.add { select(cont, block) }
    }

    override fun SelectClause0.onClause0(block: suspend () -> R?) {
        clauses.add { select(cont, block) }
    }

    override fun <P, Q> SelectClause2<P, Q>.onClauseWithParam(param: P, block: suspend (Q) -> R?) {
        clauses.add { select(cont, param, block) }
    }

    override fun onTimeout(timeMillis: Long, block: suspend () -> R?) {
        clauses.add { cont.onTimeout(timeMillis, block) }
    }
}

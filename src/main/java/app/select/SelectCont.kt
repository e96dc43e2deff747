package app.select

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.startCoroutine

/**
 * The continuation of one select: only the first clause to call [trySelect] is selected, and what its block
 * returns (or throws) goes to the caller, straight from [getResult] when it is already known, otherwise by
 * resuming the caller's continuation later.
 */
class SelectCont<in R>(private val uCont: Continuation<R>) {

    private val selected = AtomicBoolean(false)

    /** UNDECIDED, SUSPENDED once [getResult] returned without a result, or the result. */
    private val decision = AtomicReference<Any?>(UNDECIDED)

    val isSelected: Boolean
        get() = selected.get()

    /** Claims the select for the calling clause; false when another clause was selected first. */
    fun trySelect(): Boolean = selected.compareAndSet(false, true)

    /** Runs the selected clause's block with the clause's value; its result completes the select. */
    fun <Q> resumeSelect(block: suspend (Q) -> R?, value: Q) {
        block.startCoroutine(value, Continuation(uCont.context) { complete(it) })
    }

    fun handleBuilderException(e: Throwable) {
        if (trySelect()) {
            complete(Result.failure(e))
        } else {
            throw e
        }
    }

    fun getResult(): Any? {
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            return COROUTINE_SUSPENDED
        }
        return (decision.get() as Result<*>).getOrThrow()
    }

    /** Selects the timeout's block once timeMillis has passed and no other clause was selected. */
    fun onTimeout(timeMillis: Long, block: suspend () -> R?) {
        if (timeMillis <= 0) {
            if (trySelect()) {
                block.startCoroutine(Continuation(uCont.context) { complete(it) })
            }
            return
        }
        TIMER.schedule(object : TimerTask() {
            override fun run() {
                if (trySelect()) {
                    block.startCoroutine(Continuation(uCont.context) { complete(it) })
                }
            }
        }, timeMillis)
    }

    @Suppress("UNCHECKED_CAST")
    private fun complete(result: Result<R?>) {
        if (!decision.compareAndSet(UNDECIDED, result)) {
            uCont.resumeWith(result as Result<R>)
        }
    }

    private companion object {
        val UNDECIDED = Any()
        val SUSPENDED = Any()
        val TIMER = Timer("select-timeout", true)
    }
}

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

    /** The pending timeout task, if any; cancelled as soon as a clause is selected. */
    private val timeoutTask = AtomicReference<TimerTask?>(null)

    val isSelected: Boolean
        get() = selected.get()

    /** Claims the select for the calling clause; false when another clause was selected first. */
    fun trySelect(): Boolean {
        if (!selected.compareAndSet(false, true)) return false
        timeoutTask.getAndSet(null)?.let { cancelTimeout(it) }
        return true
    }

    private fun cancelTimeout(task: TimerTask) {
        if (task.cancel()) TIMER.purge()
    }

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
        val task = object : TimerTask() {
            override fun run() {
                if (trySelect()) {
                    block.startCoroutine(Continuation(uCont.context) { complete(it) })
                }
            }
        }
        TIMER.schedule(task, timeMillis)
        timeoutTask.set(task)
        if (isSelected && timeoutTask.compareAndSet(task, null)) {
            cancelTimeout(task)
        }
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

package app.light

interface Countdown {
    fun getMaxCoins(): Int
    fun getMinCoins(): Int
    fun getLabel(): String
    /** The host's container view id that the light panel's pages are put in. */
    fun getContainerId(): Int
    fun clear()
    /**
     * Bounds set here are read back through getMinCoins and getMaxCoins.
     */
    fun setRange(min: Int, max: Int)
}

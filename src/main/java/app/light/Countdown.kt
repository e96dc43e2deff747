package app.light

interface Countdown {
    fun getMaxCoins(): Int
    fun getMinCoins(): Int
    fun getLabel(): String
    fun clear()
    /**
     * Bounds set here are read back through getMinCoins and getMaxCoins.
     */
    fun setRange(min: Int, max: Int)
}

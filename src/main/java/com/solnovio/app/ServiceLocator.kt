package com.solnovio.app

/** Contenedor global simple, inicializado desde SolnoVioApp. */
object ServiceLocator {
    /**
     * Null until init; volatile so other threads see the assignment.
     */
    @Volatile var container: AppContainer? = null
        private set

    fun init(container: AppContainer) {
        this.container = container
    }
}

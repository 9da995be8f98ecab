package app.core

import com.galtetia.one.GaltetiaOneApp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides the application and the stores built on its context.
 */
@Module
class AppModule(private val app: GaltetiaOneApp) {

    @Provides
    @Singleton
    fun provideApplication(): GaltetiaOneApp = app

    @Provides
    @Singleton
    fun providePaySessionStore(app: GaltetiaOneApp): PaySessionStore = PaySessionStore(app)
}

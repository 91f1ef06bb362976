package unnamed

import retrofit2.Retrofit

// The file and music services' Retrofit APIs, as their Dagger providers name them; no call of
// either is declared in the app.
interface FileApi

interface MusicApi

object FileApiCreator {
    fun create(retrofit: Retrofit): FileApi = retrofit.create(FileApi::class.java)
}

object MusicApiCreator {
    @JvmStatic
    fun create(retrofit: Retrofit): MusicApi = retrofit.create(MusicApi::class.java)
}

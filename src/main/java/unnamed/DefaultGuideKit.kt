/*
 * Checks and parses article URLs against the URL configuration from the settings, which is read
 * again on every call rather than held, and passes article fetches and view statistics straight to
 * the repository.
 */
package unnamed

/**
 * Default implementation of [GuideKit].
 *
 * Uses [GuideKitRepository] to access guides and [GuideKitSettings] for
 * configuration.
 */
class DefaultGuideKit(
    private val guideKitRepository: GuideKitRepository,
    private val guideKitSettings: GuideKitSettings,
) : GuideKit {

    override fun isArticleUrl(url: String): Boolean =
        ArticleUrl.matches(url, guideKitSettings.articleUrlConfig())

    override fun fetchUrl(url: String): Result<ArticleUrl> =
        try {
            // Any exception thrown while reading the settings or parsing becomes a failed Result
            // instead of reaching the caller.
            Result.success(ArticleUrl.parse(url, guideKitSettings.articleUrlConfig()))
        } catch (e: Exception) {
            Result.failure(e)
        }

    override suspend fun getArticle(articleId: Long, guideLocale: GuideLocale): Result<Article> =
        guideKitRepository.getArticle(articleId, guideLocale)

    override suspend fun sendArticleStatsView(articleId: Long, guideLocale: GuideLocale): Result<UnitValue> =
        guideKitRepository.sendArticleStatsView(articleId, guideLocale)
}

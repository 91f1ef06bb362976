// Stand-in for the help-center SDK's (Zendesk Guide, not served) types that DefaultGuideKit uses:
// the kit and repository interfaces, settings, locale, article and the article URL parser.
package unnamed

interface GuideKit {
    fun isArticleUrl(url: String): Boolean

    fun fetchUrl(url: String): Result<ArticleUrl>

    suspend fun getArticle(articleId: Long, guideLocale: GuideLocale): Result<Article>

    suspend fun sendArticleStatsView(articleId: Long, guideLocale: GuideLocale): Result<UnitValue>
}

interface GuideKitRepository {
    suspend fun getArticle(articleId: Long, guideLocale: GuideLocale): Result<Article>

    suspend fun sendArticleStatsView(articleId: Long, guideLocale: GuideLocale): Result<UnitValue>
}

interface GuideKitSettings {
    fun articleUrlConfig(): ArticleUrlConfig
}

/**
 * The help center's base URL, e.g. https://help.example.com.
 */
class ArticleUrlConfig(val baseUrl: String)

class GuideLocale(val tag: String)

class Article(val id: Long, val title: String, val body: String)

/**
 * An article's address on the help center: <base URL>/hc/<locale>/articles/<id>[-<title>].
 */
class ArticleUrl(val articleId: Long, val locale: GuideLocale) {
    companion object {
        private fun find(url: String, config: ArticleUrlConfig) =
            Regex(Regex.escape(config.baseUrl.trimEnd('/')) + "/hc/([^/]+)/articles/(\\d+)[^/?#]*/?").matchEntire(url)

        fun matches(url: String, config: ArticleUrlConfig) = find(url, config) != null

        fun parse(url: String, config: ArticleUrlConfig): ArticleUrl {
            val match = find(url, config) ?: throw IllegalArgumentException("not an article URL: $url")
            return ArticleUrl(match.groupValues[2].toLong(), GuideLocale(match.groupValues[1]))
        }
    }
}

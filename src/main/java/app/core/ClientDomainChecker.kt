package app.core

import com.my.galtetia.core.configuration.Configuration

object ClientDomainChecker {
    private val DOMAIN = Regex("^[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*$")

    /**
     * Accepts a bare domain such as "example.com" or "localhost"; an empty value, a scheme or a path is refused.
     */
    @Throws(Configuration.InvalidConfigurationException::class)
    fun check(domain: String) {
        if (!DOMAIN.matches(domain)) {
            throw Configuration.InvalidConfigurationException("Client domain is not a valid domain: $domain")
        }
    }
}

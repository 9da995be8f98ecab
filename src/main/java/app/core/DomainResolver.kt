package app.core

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object DomainResolver {
    private const val DEFAULT_ACCOUNT_URL = "http://localhost:8080/my/"

    /**
     * The account service of a client domain, with the trailing "/" that page and "oidc/" paths
     * are appended to: the setting "my_galtetia_url" (res/xml/remote_config_defaults), where
     * "{domain}" stands for the client domain.
     */
    fun resolve(domain: String): String = try {
        FirebaseRemoteConfig.getInstance().getString("my_galtetia_url").ifEmpty { DEFAULT_ACCOUNT_URL }
    } catch (e: Exception) {
        DEFAULT_ACCOUNT_URL
    }.replace("{domain}", domain)
}

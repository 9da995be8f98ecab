package app.core

object DomainResolver {
    /**
     * The account service of a client domain, with the trailing "/" that page and "oidc/" paths
     * are appended to: "example.com" gives "https://my.example.com/".
     */
    fun resolve(domain: String): String = "https://my.$domain/"
}

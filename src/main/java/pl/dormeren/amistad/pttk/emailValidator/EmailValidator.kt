package pl.dormeren.amistad.pttk.emailValidator

object EmailValidator {

    // local@domain.tld: no spaces, one @, at least one dot in the domain and a TLD of two or more letters.
    private val pattern = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")

    fun validate(email: String): Boolean = pattern.matches(email.trim())
}

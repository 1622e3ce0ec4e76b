/*
 * One-off messages the form screen shows, either an error text or a success text.
 */
package pl.dormeren.amistad.pttk.wrongSign.form

sealed class WrongSignFormViewEffect {
    class ShowError(val errorMessage: String) : WrongSignFormViewEffect()
    class ShowSuccess(val successMessage: String) : WrongSignFormViewEffect()
}

package pl.norririo.framework.core.forms

/**
 * Collects the values of its FormViews and shows their errors.
 */
class FormsController {

    private val formViews = mutableListOf<FormView>()

    fun addFormView(formView: FormView) {
        formViews.add(formView)
    }

    fun createRequestMap(): Map<String, Any> = formViews.associate { it.key to it.text?.toString().orEmpty() }

    /**
     * A field without an error is cleared; an error already shown once stays as it is.
     */
    fun applyErrors(errors: FormRequestErrors) {
        formViews.forEach { formView ->
            val error = errors.errorFor(formView.key)
            if (error == null) {
                formView.error = null
            } else {
                error.getContentIfNotHandled()?.let { formView.error = it }
            }
        }
    }
}

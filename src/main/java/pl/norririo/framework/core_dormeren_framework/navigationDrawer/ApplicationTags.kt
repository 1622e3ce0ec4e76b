/*
 * Shared ActionTag constants, each wrapping a string equal to its property name.
 */
package pl.norririo.framework.core_dormeren_framework.navigationDrawer

object ApplicationTags {
    val aboutAppTag = ActionTag("aboutAppTag")
    val policyPrivacyTag = ActionTag("policyPrivacyTag")
}

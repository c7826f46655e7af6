package co.belvirex.app.home.utils.enums

/** Whether a menu destination shows inside the home screen (FRAGMENT) or opens a screen of its own. */
enum class ViewType {
    FRAGMENT,
    ACTIVITY
}

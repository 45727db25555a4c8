package app.more

/**
 * The account tab, QR dialog and payment dialogs ask for a ProfileViewModel: it is the session
 * view model (profile, balance summary and session data).
 */
typealias ProfileViewModel = SessionViewModel

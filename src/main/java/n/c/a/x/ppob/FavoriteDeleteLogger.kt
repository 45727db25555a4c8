/*
 * Logs the delete_favorite_ppob analytics event, then calls the owner's setupViews again.
 */
package n.c.a.x.ppob

internal class FavoriteDeleteLogger(
    val owner: FavoriteListDialog
) : () -> Unit {

    override fun invoke() {
        owner.firebaseAnalytics.logEvent("delete_favorite_ppob", null)
        owner.setupViews()
    }

}

package app.data.dao

import app.model.PopUpInfo

interface CachedQueryDao {

    fun insert(popUpInfo: PopUpInfo): Long

    fun getByUser(userId: String): List<PopUpInfo>

    /**
     * Takes no userId, unlike getByUser, so it is not scoped per user.
     */
    fun clear()
}

package app.data.dao

import app.model.PopUpInfo

interface PopUpInfoDao {

    fun insert(popUpInfo: PopUpInfo): Long

    fun getByType(type: String): List<PopUpInfo>

    /**
     * Takes no argument, so it is not scoped per user.
     */
    fun clear()
}

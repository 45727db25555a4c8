/*
 * Three kinds of photo, declared as plain constants without any attached string value.
 */
package app.model.types

enum class PhotoType {
    ID_CARD,
    CLOSE_UP,
    AVATAR
}

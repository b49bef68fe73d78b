package com.lorvolia.playaroundsdk.model.vo;

/**
 * Represent user's basic information for both registered and on-the-fly-signed in
 */
public interface PlayAroundUser {
    /**
     * Role of a user
     */
    enum PlayAroundUserRole {
        /**
         * Roles are declared here; nothing in this interface reports which one applies to a user.
         */
        GUEST,
        REGISTERED
    }

    /**
     * Getter
     * @return {@link User} nickname member
     */
    String getNickname();

    /**
     * Getter
     * @return {@link User} name member
     */
    String getName();

    /**
     * Getter
     * @return {@link User} age member
     */
    int getAge();

    /**
     * Getter
     * @return {@link User} distance member
     */
    String getDistance();

    /**
     * Getter
     * @return {@link User} photo member
     */
    String getPhoto();

    /**
     * Getter
     * @return {@link User} ID member
     */
    String getId();
}

package com.galmeto.base.constants;

/**
 * A user's place in a guild, as the server numbers it.
 */
public enum UserType {
    Normal(0), GuildMember(1), GuildManager(2), GuildPresident(3);

    private final int type;

    UserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

// Stand-in for AIHelp's UserConfig (the AIHelp SDK can't be had here): the user the support screens show.
package net.aihelp.config;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        userTags = b.userTags;
        customData = b.customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTags() {
        return userTags;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String userTags;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}

/*
 * Holds the playback SDK's process-wide settings as mutable static fields that any code can read
 * or change. DeployType gives each environment an int code: TEST is 0, BETA is 1 and PRODUCT is 2.
 */
package com.baijiayun;

/**
 * The playback SDK's settings.
 */
public class BJYPlayerSDK {

    public enum DeployType {
        TEST(0), BETA(1), PRODUCT(2);

        private final int type;

        DeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static boolean IS_DEVELOP_MODE = false;
    public static boolean IS_ENCRYPT = true;
    public static DeployType DEPLOY_TYPE = DeployType.PRODUCT;
    public static String CUSTOM_DOMAIN;
    public static String customEnvironmentInfix;
    public static String customEnvironmentSuffix;
    public static String customAPIPrefix = "www";
}

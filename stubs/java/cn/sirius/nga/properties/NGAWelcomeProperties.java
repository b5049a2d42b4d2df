// Stand-in for the platform ad SDK's splash ad request (the real SDK can't be had here); only named.
package cn.sirius.nga.properties;

public class NGAWelcomeProperties {
}

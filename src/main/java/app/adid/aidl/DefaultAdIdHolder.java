package app.adid.aidl;

/**
 * The holder AdIdHelper starts with.
 */
public class DefaultAdIdHolder implements AdIdHolder {
}

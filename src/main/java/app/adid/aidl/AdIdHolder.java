package app.adid.aidl;

/**
 * Holds AdIdHelper's state.
 */
public interface AdIdHolder {
}

// Stand-in for android.support.customtabs.CustomTabsClient (customtabs library, not served):
// the app only declares a field of this type.
package android.support.customtabs;

public class CustomTabsClient {
}

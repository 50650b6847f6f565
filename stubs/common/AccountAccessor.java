// Stand-in for the gms IAccountAccessor binder interface.
package common;

import android.os.IInterface;

public interface AccountAccessor extends IInterface {
}

// Stand-in for Meituan Robust hot patching, which no registry serves: no patch is ever loaded, so no class implements this.
package com.meituan.robust;

public interface ChangeQuickRedirect {
}

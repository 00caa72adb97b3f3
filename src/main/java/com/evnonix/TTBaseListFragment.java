/*
 * Empty abstract parent for list fragments that adds nothing to BaseListFragment.
 */
package com.evnonix;

import com.evnonix.common.fragment.BaseListFragment;

public abstract class TTBaseListFragment extends BaseListFragment {

}

/*
 * Shows an unsupported-device screen from a fixed layout, whose close button finishes the hosting
 * activity. Views found in onViewCreated are cached and the cache is emptied in onDestroyView, so
 * each new view hierarchy looks its button up afresh.
 */
package ar.zalvilin.monstertivi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ar.zalvilin.monstertivi.R;

import java.util.HashMap;

import unnamed.ParameterChecks;

public final class DeviceNotSupportedFragment extends Fragment {
    public HashMap<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared rather than dropped, so views from the destroyed hierarchy are
        // never handed back when the view is recreated.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            int id = R.id.btnClose;
            if (viewCache == null) {
                viewCache = new HashMap<>();
            }
            // Look the close button up once and remember it, even when not found
            View button = viewCache.get(id);
            if (button == null) {
                // The fragment's root view is already set by the time onViewCreated runs.
                View root = getView();
                if (root != null) {
                    button = root.findViewById(id);
                    viewCache.put(id, button);
                }
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Finishing the activity closes the whole screen, and nothing happens once the
                    // fragment is detached.
                    Activity activity = DeviceNotSupportedFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            return;
        }
        ParameterChecks.throwParameterIsNull("view");
        throw null;
    }

    public DeviceNotSupportedFragment() {
        // Passing the layout id lets the Fragment base class inflate the view itself.
        super(R.layout.fragment_device_not_supported);
    }
}

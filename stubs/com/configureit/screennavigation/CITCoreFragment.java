package com.configureit.screennavigation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hiddenbrains.lib.uicontrols.CITControl;

import java.util.ArrayList;

/**
 * Stand-in for the app builder's CITCoreFragment (served by no registry): the screen life cycle
 * it drives. After the view is created, a click on a Button or clickable control with an id calls
 * onClickEvent; controls whose load event is configured get onLoad; then onScreenLoad. Resuming and
 * pausing the screen call onViewWillAppear/onViewDidAppear and onViewWillDisAppear.
 */
public abstract class CITCoreFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        visit(view);
        onScreenLoad();
    }

    /** Wires the clicks of the view and its children, and raises their configured load events. */
    private void visit(View view) {
        if (view.getId() != View.NO_ID && !view.hasOnClickListeners() && !(view instanceof AdapterView)
                && !(view instanceof EditText) && (view instanceof Button || view.isClickable())) {
            view.setOnClickListener(v -> onClickEvent(new CITControl(v), v.getId(), v, new ArrayList<>()));
        }
        if (view.getId() > 0x7f000000) {
            String name = getResources().getResourceEntryName(view.getId());
            if (isControlLoadEventConfigured(name)) {
                onLoad(name, view.getId(), new ArrayList<>());
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visit(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onViewWillAppear();
        onViewDidAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        onViewWillDisAppear();
    }

    public void onClickEvent(CITControl control, int controlId, View view, ArrayList<Object> parameters) {
    }

    public void onLoad(String controlName, int controlId, ArrayList<Object> parameters) {
    }

    public boolean isControlLoadEventConfigured(String controlName) {
        return false;
    }

    public void alertButtonClicked(@Nullable CITControl control, @NonNull String controlName, String alertMode,
                                   int buttonIndex, ArrayList<Object> parameters) {
    }

    /** True when the screen handled the device back itself. */
    public boolean onDeviceBack() {
        return false;
    }

    public void onScreenLoad() {
    }

    public void onViewWillAppear() {
    }

    public void onViewDidAppear() {
    }

    public void onViewWillDisAppear() {
    }
}

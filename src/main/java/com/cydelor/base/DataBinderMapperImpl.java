/*
 * Maps the base module's seven data-binding layouts to their binding classes. The static block
 * fills two sparse arrays keyed by layout resource id: one holds a switch index from 1 to 7, the
 * other holds the layout name. Before building a binding, getDataBinder checks that the root
 * view's tag reads "layout/<name>_0". The View[] overload serves only the face-fusion progress
 * layout. getLayoutId turns a tag back into a layout id, and convertBrIdToString names the four BR
 * property ids.
 */
package com.cydelor.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.databinding.ConstraintRootBindingImpl;
import com.cydelor.base.databinding.FaceFusionProgressBinding;
import com.cydelor.base.databinding.GradientTextBindingImpl;
import com.cydelor.base.databinding.OneTextBindingImpl;
import com.cydelor.base.databinding.TextImageBindingImpl;
import com.cydelor.base.databinding.TextPairRoundedBindingImpl;
import com.cydelor.base.databinding.TextTripleBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the data-binding classes of the base module's layouts (the other modules' mappers list
 * it as a dependency). Each layout's root carries the tag "layout/<name>_0"; the face-fusion
 * progress layout is a merge whose root views are bound as an array.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_CONSTRAINT_ROOT = 1;
    private static final int LAYOUT_GRADIENT_TEXT = 2;
    private static final int LAYOUT_ONE_TEXT = 3;
    private static final int LAYOUT_TEXT_IMAGE = 4;
    private static final int LAYOUT_TEXT_PAIR_ROUNDED = 5;
    private static final int LAYOUT_TEXT_TRIPLE = 6;
    private static final int LAYOUT_FACE_FUSION_PROGRESS = 7;

    /**
     * Keyed by layout resource id, each value is one of the indices above. The capacity of 7
     * matches the seven put calls.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(7);

    /**
     * Uses the same keys as layoutIds and holds the bare layout name that the tag checks and
     * getLayoutId build "layout/<name>_0" from.
     */
    private static final SparseArray<String> layoutNames = new SparseArray<>(7);

    static {
        put(LayoutIds.constraintRoot, LAYOUT_CONSTRAINT_ROOT, "base_constraint_root");
        put(LayoutIds.gradientText, LAYOUT_GRADIENT_TEXT, "base_gradient_text");
        put(LayoutIds.oneText, LAYOUT_ONE_TEXT, "base_one_text");
        put(LayoutIds.textImage, LAYOUT_TEXT_IMAGE, "base_text_image");
        put(LayoutIds.textPairRounded, LAYOUT_TEXT_PAIR_ROUNDED, "base_text_pair_rounded");
        put(LayoutIds.textTriple, LAYOUT_TEXT_TRIPLE, "base_text_triple");
        put(LayoutIds.faceFusionProgress, LAYOUT_FACE_FUSION_PROGRESS, "base_face_fusion_progress");
    }

    /**
     * Writes both arrays together, so every mapped layout id has both an index and a name;
     * getLayoutId scans only layoutNames and relies on this.
     */
    private static void put(int layoutId, int index, String name) {
        layoutIds.put(layoutId, index);
        layoutNames.put(layoutId, name);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unmapped id gives 0, and the method returns null without touching the view.
        int index = layoutIds.get(layoutId);
        if (index <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // For the oneText layout the expected tag is "layout/base_one_text_0". A view from another
        // layout carries a different tag and throws here, so no binding is built over the wrong
        // views.
        String expected = "layout/" + layoutNames.get(layoutId) + "_0";
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutNames.get(layoutId) + " is invalid. Received: " + tag);
        }
        switch (index) {
            case LAYOUT_CONSTRAINT_ROOT:
                return new ConstraintRootBindingImpl(component, view);
            case LAYOUT_GRADIENT_TEXT:
                return new GradientTextBindingImpl(component, view);
            case LAYOUT_ONE_TEXT:
                return new OneTextBindingImpl(component, view);
            case LAYOUT_TEXT_IMAGE:
                return new TextImageBindingImpl(component, view);
            case LAYOUT_TEXT_PAIR_ROUNDED:
                return new TextPairRoundedBindingImpl(component, view);
            case LAYOUT_TEXT_TRIPLE:
                return new TextTripleBindingImpl(component, view);
            case LAYOUT_FACE_FUSION_PROGRESS:
                // The merge layout's binding takes an array of root views, so a single view is
                // wrapped in a one-element array.
                return new FaceFusionProgressBinding(component, new View[]{view});
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the face-fusion progress layout binds several roots. A null or empty array, or any
        // other layout id, returns null, and only the first root's tag is checked.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) != LAYOUT_FACE_FUSION_PROGRESS) {
            return null;
        }
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!"layout/base_face_fusion_progress_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for base_face_fusion_progress is invalid. Received: " + tag);
        }
        return new FaceFusionProgressBinding(component, views);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A linear scan that rebuilds each tag from its name. "layout/base_text_triple_0" returns
        // LayoutIds.textTriple, and a null or unknown tag returns 0.
        for (int i = 0; i < layoutNames.size(); i++) {
            if (tag.equals("layout/" + layoutNames.valueAt(i) + "_0")) {
                return layoutNames.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.progress:
                return "progress";
            case BR.subtitleText:
                return "subtitleText";
            case BR.titleText:
                return "titleText";
            default:
                return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

/*
 * Stand-in for the class the data-binding compiler generates for the app: the merged mapper that
 * DataBindingUtil asks. It starts from the modules' mappers. While the app's own mapper
 * (com.welrovia.wawaji.DataBinderMapperImpl) waits outside the build for the binding classes it
 * names, an app layout that no mapper knows is bound through its generated class name:
 * layout dialog_user_info -> <package>.databinding.DialogUserInfoBindingImpl.
 */
package androidx.databinding;

import android.content.res.Resources;
import android.view.View;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlator.lib_base.DataBinderMapperImpl());
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        ViewDataBinding binding = super.getDataBinder(component, view, layoutId);
        if (binding != null) {
            return binding;
        }
        Resources resources = view.getResources();
        StringBuilder name = new StringBuilder(resources.getResourcePackageName(layoutId)).append(".databinding.");
        for (String part : resources.getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            return (ViewDataBinding) Class.forName(name.append("BindingImpl").toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, view);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

package com.dratetia.libraries.clui.multitype.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.annotation.BindView;
import com.dratetia.libraries.clui.annotation.ResourceId;

import java.lang.reflect.Field;

/**
 * A row holder whose fields marked {@link ResourceId} or {@link BindView} are set, as it is made, to the row's views
 * with those id names.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        String packageName = itemView.getContext().getPackageName();
        for (Class<?> c = getClass(); c != BaseHolder.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ResourceId resourceId = field.getAnnotation(ResourceId.class);
                BindView bindView = field.getAnnotation(BindView.class);
                String name = resourceId != null ? resourceId.value() : bindView != null ? bindView.value() : null;
                if (name == null) {
                    continue;
                }
                int id = itemView.getResources().getIdentifier(name, "id", packageName);
                View view = id == 0 ? null : itemView.findViewById(id);
                if (view == null) {
                    throw new IllegalStateException("No view " + name + " in the row of " + c.getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}

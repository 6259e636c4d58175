/*
 * Layout inflater factory that turns a bare tag name into a view class of this package. The name
 * gets the package prefix, the class's (Context, AttributeSet) constructor is looked up once and
 * cached, and each inflation calls it. Returning null on any of the caught reflection failures
 * lets the inflater fall back to creating the view by its own rules.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ReflectiveViewFactory implements LayoutInflater.Factory {
     
    /**
     * Shared by all instances and keyed by the full class name; names whose lookup fails are never
     * stored, so they are looked up again on every inflation.
     */
    private static final HashMap<String, Constructor> constructorCache = new HashMap<String, Constructor>();
    
    private static final Class[] constructorArgType =
        new Class[] { Context.class, AttributeSet.class };
    
    /**
     * Ends with a dot, so a tag such as TextView becomes
     * com.tencent.android.pad.paranoid.skin.TextView.
     */
    private String packagePrefix = ReflectiveViewFactory.class.getPackage().getName().concat(".");
    
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs)
    {
        View v = null;
        boolean error = false;
        
        Constructor localConstructor = constructorCache.get(packagePrefix + name);
        
        try
        {
            if (localConstructor == null)
            {
               localConstructor = ReflectiveViewFactory.class.getClassLoader()
                  .loadClass(packagePrefix + name)
                  .getConstructor(constructorArgType);
               constructorCache.put(packagePrefix + name, localConstructor);
            }
            
            Object[] args = { context, attrs };
            v = (View) localConstructor.newInstance(args);
        }
        catch (InflateException e) {error = true;}
        catch (ClassNotFoundException e) {error = true;}
        catch (SecurityException e) {error = true;}
        catch (NoSuchMethodException e) {error = true;}
        catch (IllegalArgumentException e) {error = true;}
        catch (InstantiationException e) {error = true;}
        catch (IllegalAccessException e) {error = true;}
        catch (InvocationTargetException e) {error = true;}
        
        if (error) v = null;
        return v;
    }
}

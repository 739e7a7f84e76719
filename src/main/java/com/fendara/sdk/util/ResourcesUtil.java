/*
 * Resolves resource IDs from a resource type and name at runtime through Resources.getIdentifier,
 * looking in the host app's own package. Each public getter passes one of the type constants to
 * the shared private lookup. This lets SDK code reach layouts, drawables, strings and other
 * resources without generated R fields.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.util.Log;

public final class ResourcesUtil {
	//类型  
	public static final String STRING = "string";
	public static final String  STYLE = "style" ;
	public static final String DRAWABLE = "drawable";
	public static final String LAYOUT = "layout" ;
	public static final String ANIM = "anim";
	public static final String ID = "id";
	public static final String COLOR = "color";
	public static final String DIMEN = "dimen";
   
  
    private static int getResourcesIdByName(Context context, String resourceType, String name){
    	// getIdentifier returns 0 when no resource of that type and name exists in
    	// context.getPackageName(). The 0 is logged and then returned unchanged, so callers
    	// receive 0 as an invalid ID rather than an exception.
    	int resId = context.getResources().getIdentifier(name,resourceType,context.getPackageName());
        if(resId==0)
            Log.e("Joyfunsdk", name+"资源文件读取不到！");
       return resId;
    }

    public static int getAnimId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.ANIM,name);
    }
    public static int getDrawableId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.DRAWABLE,name);
    }
    public static int getLayoutId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.LAYOUT,name);
    }
    /**
     * Looks up the "id" type, meaning view IDs declared in layouts, not layout resources.
     */
    public static int getViewID(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.ID,name);
    }
    public static int getColorId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.COLOR,name);
    }
    public static int getDimenId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.DIMEN,name);
    }
    public static int getStringId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.STRING,name);
    }
    public static int getStyleId(Context context,String name){
    	return getResourcesIdByName(context,ResourcesUtil.STYLE,name);
    }
}

/*
 * Looks up an Android resource ID at run time by reflection, using the group name (for example
 * "drawable") and the field name instead of a compiled R reference. It loads the app's R class
 * from the package name, scans its nested classes for the matching group, and reads the named int
 * field. Every failure is printed and turns into a result of 0.
 */
package com.dravevel.android.TMap;

import android.content.Context;

public class MResource {

	public static int getIdByName(Context context, String className, String name)
    {
      int id = 0;
      
      String packageName = context.getPackageName();
      
      try
      {
        Class[] userCls =  Class.forName(packageName + ".R").getClasses();
        
       Class cls_result = null;
        
       for (int i = 0; i < userCls.length; i++)
        {
         Class cls = userCls[i];
          
          // Nested class names take the form "pkg.R$id", so the part after "$" is the group name,
          // e.g. "id".
          String sName = cls.getName().split("\\$")[1];
          
          if(sName.equals(className))
          {
            cls_result = cls;
            break;
          } 
        }
        if(cls_result != null) {
        	
        id = cls_result.getField(name).getInt(cls_result);
        }
      }
     catch (ClassNotFoundException e)
      {
       e.printStackTrace();
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (SecurityException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (NoSuchFieldException e)
      {
        e.printStackTrace();
      }
      
      // Stays 0 when R, the group or the field cannot be found.
      return id;      
    }
}

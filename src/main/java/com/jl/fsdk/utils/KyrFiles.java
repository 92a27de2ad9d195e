package com.jl.fsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KyrFiles {

  public static String CYJM(Context context,String filePath,String charset) {
    List<Byte> list = new ArrayList<>();
    InputStream open = null;
    try {
      open = context.getAssets().open(filePath);
    } catch (Exception e) {
      Log.e("kk","访问失败");
      return "";
    }
    while (true) {
      try {
        int read = open.read();
        if (read > -1) {
          list.add((byte) (read ^ 1008611));
        } else {
          break;
        }
      } catch (IOException e) {
        e.printStackTrace();
        Log.e("kk","无指定文件");
        return "";
      }
    }

    byte[] bytes = new byte[list.size()];
    int i = 0;
    for (Byte b : list) {
      bytes[i] = b;
      i++;
    }

    try {
      return new String(bytes,charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      Log.e("kk","无指定文件");
    }
    return "";
  }
  public static HashMap<String,String> StringToMap(String str,String P1,String P2){
    HashMap<String,String> map=new HashMap<>();
    String[] split = str.split(P1);

    for(int i=0;i<split.length;i++){
      String[] split1 = split[i].split(P2);
      map.put(split1[0],split1[1]);
    }
    return map;
  }
}

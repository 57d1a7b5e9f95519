/*
 * Opens the EasyPhotos album or camera from an activity or a BaseFragment, and the picked Photo
 * list comes back through the caller's SelectCallback once start runs. Every picker uses Glide as
 * its image engine, a FileProvider authority built from the host package name, and has the puzzle
 * and clean menus switched off. The methods differ only in their selection rules: photos and
 * videos through complexSelector, photos only, or a single item. The fragment overloads read the
 * package name through getAttachActivity, so the fragment must be attached when they are called.
 */
package com.brirelio.basemodule.helper;

import android.app.Activity;

import com.brirelio.basemodule.fragment.BaseFragment;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class PhotosHelper {
    /**
     * The authority is the package name plus ".provider", so "com.example.app" gives
     * "com.example.app.provider", and it has to match the authority of a FileProvider the app
     * declares.
     */
    public static void choosePhotoAndVideo(Activity activity, SelectCallback callback) {
        EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider", activity.getPackageName()))
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .complexSelector(true, 0, 9)
                .start(callback);
    }
    /**
     * Builds the same picker as the two-argument overload, but passes the given photos to
     * setSelectedPhotos so an earlier selection opens as already picked.
     */
    public static void choosePhotoAndVideo(Activity activity, ArrayList<Photo> photos, SelectCallback callback){
        EasyPhotos.createAlbum(activity ,true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider" , activity.getPackageName()))
                .setPuzzleMenu(false)
                .setSelectedPhotos(photos)
                .setCleanMenu(false)
                .complexSelector(true ,0 ,9)
                .start(callback);
    }

    /**
     * Fragment counterpart of the activity overload; it adds setUseWidth(true), which neither
     * activity version sets.
     */
    public static void choosePhotoAndVideo(BaseFragment<?> fragment, SelectCallback callback) {
        EasyPhotos.createAlbum(fragment, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider", fragment.getAttachActivity().getPackageName()))
                .setUseWidth(true)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .complexSelector(true, 0, 9)
                .start(callback);
    }

    public static void choosePhotoAndVideo(BaseFragment<?> fragment, ArrayList<Photo> photos, SelectCallback callback){
        EasyPhotos.createAlbum(fragment ,true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider" , fragment.getAttachActivity().getPackageName()))
                .setPuzzleMenu(false)
                .setUseWidth(true)
                .setSelectedPhotos(photos)
                .setCleanMenu(false)
                .complexSelector(true ,0 ,9)
                .start(callback);
    }
    /**
     * Works like the overload above, but count replaces the fixed 9 as the last complexSelector
     * argument.
     */
    public static void choosePhotoAndVideo(BaseFragment<?> fragment, ArrayList<Photo> photos ,int count, SelectCallback callback){
        EasyPhotos.createAlbum(fragment ,true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider" , fragment.getAttachActivity().getPackageName()))
                .setPuzzleMenu(false)
                .setUseWidth(true)
                .setSelectedPhotos(photos)
                .setCleanMenu(false)
                .complexSelector(true ,0 ,count)
                .start(callback);
    }

    /**
     * Picks photos only: setVideo(false) drops videos, and setCount caps the selection at count
     * instead of using complexSelector.
     */
    public static void choosePhotos(BaseFragment<?> fragment, ArrayList<Photo> photos ,int count, SelectCallback callback){
        EasyPhotos.createAlbum(fragment ,true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider" , fragment.getAttachActivity().getPackageName()))
                .setPuzzleMenu(false)
                .setVideo(false)
                .setUseWidth(true)
                .setSelectedPhotos(photos)
                .setCleanMenu(false)
                .setCount(count)
                .start(callback);
    }

    /**
     * Passes false as the second createAlbum argument where the other album methods pass true,
     * caps the selection at 1, and keeps setVideo(true), unlike chooseSinglePhotoWithCamera.
     */
    public static void chooseSinglePhoto(BaseFragment<?> fragment , SelectCallback callback){
        EasyPhotos.createAlbum(fragment, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider", fragment.getAttachActivity().getPackageName()))
                .setPuzzleMenu(false)
                .setCount(1)
                .setUseWidth(true)
                .setVideo(true)
                .setCleanMenu(false)
                .start(callback);
    }

    /**
     * Skips the album and goes straight to the camera, and the result still arrives through the
     * same SelectCallback.
     */
    public static void createCamera(BaseFragment<?> fragment , SelectCallback callback){
        EasyPhotos.createCamera(fragment , true)
                .setFileProviderAuthority(String.format("%s.provider" , fragment.getAttachActivity().getPackageName()))
                .start(callback);
    }

    /**
     * Uses the same createAlbum flags as the multi-select methods, but limits the selection to one
     * photo and turns videos off.
     */
    public static void chooseSinglePhotoWithCamera(BaseFragment<?> fragment , SelectCallback callback){
        EasyPhotos.createAlbum(fragment, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(String.format("%s.provider", fragment.getAttachActivity().getPackageName()))
                .setPuzzleMenu(false)
                .setCount(1)
                .setUseWidth(true)
                .setVideo(false)
                .setCleanMenu(false)
                .start(callback);
    }


}

/*
 * Lets the user replace their profile picture. A bottom dialog offers album, camera or cancel, and
 * the chosen image goes through a system crop activity when one resolves. The result is uploaded
 * as a multipart "file" part. Request codes chain the steps: 1 is the album pick, 2 the camera
 * capture and 3 the crop, and onActivityResult routes each result to the next step. cameraUri and
 * cropOutputUri carry the in-flight targets between these calls and are saved with instance state.
 * A successful upload shows the returned avatar and writes it into the locally stored UserInfo.
 */
package com.altavan.sportdv.ui.profile;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.dialog.CommDialog;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.user.bean.UserInfo;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CacheFileHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import com.blankj.utilcode.util.UriUtils;

public class AvatarActivity extends BaseActivity {


    /**
     * Takes no extras, because the current avatar is read from the local database in initListener.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, AvatarActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_left_button)
    ImageView ivLeftButton;
    @BindView(R.id.btn_modify_avatar)
    Button btnModifyAvatar;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Built once in initListener and anchored to the bottom of the screen. Its three option views
     * are kept in the fields below.
     */
    public CommDialog modifyAvatarDialog;

    public TextView tvFromAlbum;
    public TextView tvFromCamera;
    public TextView tvCancel;

    /**
     * FileProvider URI the camera app writes into. It is set in openCamera just before capture and
     * read back when request code 2 returns.
     */
    public Uri cameraUri;
    /**
     * Loaded in initListener. A successful upload replaces its avatar and updates the stored row.
     */
    public UserInfo userInfo;
    /**
     * Target the crop activity writes into. On Q and later it is a new MediaStore row that is
     * deleted after reading or after a cancelled crop. Below Q it is a file URI in the cache.
     */
    public Uri cropOutputUri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_avatar;
    }

    @Override
    public void initListener() {
        initStatusBar();
        tvTitle.setText(R.string.profile_avatar);

        // The view is inflated with no parent and is not attached, so the dialog decides its
        // layout parameters.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_modify_avatar, null, false);
        modifyAvatarDialog = new CommDialog(dialogView, Gravity.BOTTOM);
        tvFromAlbum = dialogView.findViewById(R.id.tv_from_album);
        tvFromCamera = dialogView.findViewById(R.id.tv_from_camera);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);

        tvFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open album
                openAlbum();
                modifyAvatarDialog.dismiss();
            }
        });

        tvFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                // openCamera only starts a permission request, so the dialog closes before any
                // capture begins; the capture itself starts asynchronously.
                modifyAvatarDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAvatarDialog.dismiss();
            }
        });

        // The stored avatar loads over the default_avatar placeholder, which stays visible until
        // the load finishes.
        userInfo = LocalDataBase.getDatabase().userInfoDao().get();

        Glide.with(getActivityContext()).load(userInfo.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .into(ivAvatar);
    }

    @Override
    public void initData() {

    }


    /**
     * Requests a 1:1 crop scaled to 500x500 JPEG. With return-data false, the result is written to
     * cropOutputUri instead of coming back inside the result intent. The outcome arrives under
     * request code 3.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The millisecond timestamp prefix gives each crop attempt its own display or file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "_akaso_crop_avatar.jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cropOutputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            cropOutputUri = Uri.fromFile(CacheFileHelper.createCacheFile(System.currentTimeMillis() + "_akaso_crop_avatar.jpg"));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);

        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no crop handler, the uncropped image is uploaded directly. On Q the empty
        // cropOutputUri row made above is then removed by uploadAvatar.
        if (resolveInfoList.size() == 0) {
            // 当没有裁剪工具的时候
            uploadAvatar(uri);
        } else {
            // Each resolving app is granted read and write on cropOutputUri, and an app whose
            // grant throws is skipped. The intent ends up pinned to the last app that accepted a
            // grant, with its action cleared so the component alone selects it. If every grant
            // throws, the intent keeps the crop action.
            for (ResolveInfo resolveInfo : resolveInfoList) {
                try {
                    grantUriPermission(resolveInfo.activityInfo.packageName, cropOutputUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    continue;
                }

                intent.setAction(null);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            }

            startActivityForResult(intent, 3);
        }
    }


    /**
     * 打开相册
     */
    public final void openAlbum() {
        // The result under request code 1 carries the chosen image's content URI in data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Capture starts only when CAMERA is granted, a camera app resolves and the cache file is
     * created; otherwise nothing happens. The fixed file name means each capture overwrites the
     * previous one. autoDispose ends the permission subscription with this activity's lifecycle.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        requestPermission(Manifest.permission.CAMERA).as(RxUtils.autoDispose(this))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                File imageFile = CacheFileHelper.createCacheFile("avatar_from_camera.jpg");
                                if (imageFile != null) {
                                    // getUriForFile needs a FileProvider registered with the app's
                                    // package name as its authority, or it throws.
                                    cameraUri = FileProvider.getUriForFile(getActivityContext(), getActivityContext().getPackageName(), imageFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    startActivityForResult(intent, 2);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reads the whole image into memory, shows it at once as a local preview, then uploads it. On
     * success, the server's string is loaded with the local bytes as thumbnail, so the preview
     * stays until the remote image arrives, and it is persisted to the database. On error a toast
     * appears, and the preview stays while the stored avatar is unchanged.
     */
    public final void uploadAvatar(Uri uri) {
        byte[] bytes = UriUtils.uri2Bytes(uri);
        // 获取上传文件的表单部分
        MultipartBody.Part multipartPart = MultipartBody.Part.createFormData("file", "avatar.jpg", RequestBody.create(MediaType.parse("image/*"), bytes));

        // The delete comes after uri2Bytes. When uri is cropOutputUri, deleting first would remove
        // the file before it is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This also runs on the no-cropper path, where uri is the album or camera URI. It then
            // clears the unused crop row.
            getContentResolver().delete(cropOutputUri, null, null);
        }

        Glide.with(getActivityContext()).load(bytes).into(ivAvatar);
        ApiClient.getInstance().getService().uploadAvatarFile(multipartPart)
                .compose(RxUtils.composeIoScheduler())
                .compose(RxUtils.handleDataResult())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<String>(this) {
                    @Override
                    public void onNext(String resource) {
                        // The thumbnail request shows the uploaded bytes until the URL at resource
                        // finishes loading.
                        Glide.with(getActivityContext()).load(resource).thumbnail(Glide.with(getActivityContext()).load(bytes)).into(ivAvatar);
                        userInfo.setAvatar(resource);
                        LocalDataBase.getDatabase().userInfoDao().update(userInfo);
                    }

                    @Override
                    public void onErrorMsg(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK moves to the next step. A cancelled crop on Q deletes its empty
        // MediaStore row instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 从相册选择之后的回调
                    Uri selectAlbumUri = data.getData();
                    // A pick that returns no URI is ignored and nothing is cropped.
                    if (selectAlbumUri != null) {
                        // 对选择的图片进行裁剪
                        startCrop(selectAlbumUri);
                    }
                    break;
                case 2:
                    // 从相机选择后的回调
                    startCrop(cameraUri);
                    break;
                case 3:
                    uploadAvatar(cropOutputUri);
                    break;
            }
        } else if (requestCode == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cropOutputUri != null) {
            getContentResolver().delete(cropOutputUri, null, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the activity is recreated while the camera or crop app is open, the returning result
        // still finds its targets once onRestoreInstanceState puts them back.
        outState.putParcelable("cameraUri", cameraUri);
        outState.putParcelable("cropOutputUri", cropOutputUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraUri = savedInstanceState.getParcelable("cameraUri");
        cropOutputUri = savedInstanceState.getParcelable("cropOutputUri");
    }

    @OnClick({R.id.iv_left_button, R.id.btn_modify_avatar})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_left_button) {
            finish();
        } else if (viewId == R.id.btn_modify_avatar) {
            // Shown through the fragment manager under the tag "modifyAvatar".
            modifyAvatarDialog.show(getSupportFragmentManager(), "modifyAvatar");
        }
    }
}

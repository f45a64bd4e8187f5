/*
 * Declares the Retrofit endpoints of a file-storage service, covering personal, sarepan and share
 * folders: listing, uploading, creating, renaming, moving, deleting, sharing and saving. Retrofit
 * generates the implementation from the annotations, and each method builds one HTTP request from
 * a relative path resolved against the client's base URL plus the query or form keys named in the
 * annotations. Most methods return LiveData<ApiResponse<T>>, which needs a LiveData call adapter
 * on the Retrofit instance. The Call<T> variants are run directly, as TokenManager does with
 * checkUserToken. Several endpoints are declared twice with different return types, so the same
 * request can be read into different response classes.
 */
package dalnetia.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.dalnetia.CloudObject;
import com.elnoren.mobile.dalnetia.bean.CloudBaseResponse;
import com.elnoren.mobile.dalnetia.bean.CloudCopyRightResponse;
import com.elnoren.mobile.dalnetia.bean.CloudCreateFolderResponse;
import com.elnoren.mobile.dalnetia.bean.CloudCreateShareResponse;
import com.elnoren.mobile.dalnetia.bean.DalneTiaFile1;
import com.elnoren.mobile.dalnetia.bean.CloudFolderShareResponse;
import com.elnoren.mobile.dalnetia.bean.CloudListResponse;
import com.elnoren.mobile.dalnetia.bean.CloudMediaResponse;
import com.elnoren.mobile.dalnetia.bean.CloudThirdDataResponse;
import com.elnoren.mobile.dalnetia.bean.CloudUploadResponse;
import com.elnoren.mobile.dalnetia.bean.CloudUserAuthResponse;
import com.elnoren.mobile.dalnetia.bean.CloudZipResponse;
import com.elnoren.mobile.dalnetia.bean.FileCrcResponse;
import com.elnoren.mobile.dalnetia.bean.PPTClassResponseResult;
import com.elnoren.mobile.dalnetia.bean.ScreenCastStatusResponseResult;
import com.elnoren.mobile.dalnetia.bean.SharePersonListResponse;
import com.elnoren.mobile.dalnetia.bean.UnitCloudSaveResponse;
import com.elnoren.mobile.dalnetia.bean.UserToken;
import com.fanzhou.loader.Result;

import app.core.lib.network.ApiResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CloudApi {
    /**
     * Fields of an interface are implicitly public static final, so this is a shared constant.
     * Retrofit itself never reads it; the base URL comes from whatever builds the client. Retrofit
     * requires that base to end with a slash, and the paths below, having no leading slash, are
     * appended under it.
     */
    String baseUrl = "https://files.example/";

    @GET("api/getDirs")
    LiveData<ApiResponse<CloudListResponse>> listDirs(@Query("puid") String puid,
                                                      @Query("fldid") String fldid,
                                                      @Query("page") int page,
                                                      @Query("size") int size);

    /**
     * Same paging as listDirs under the sarepan path, with fid added as a further query parameter
     * after size.
     */
    @GET("api/sarepan/dirlist")
    LiveData<ApiResponse<CloudListResponse>> listSarepanDir(@Query("puid") String puid,
                                                            @Query("fldid") String fldid,
                                                            @Query("page") int page,
                                                            @Query("size") int size,
                                                            @Query("fid") String fid);

    /**
     * addrec and showCollect are ints, so every call sends both; unlike a null String, they cannot
     * be left out.
     */
    @GET("api/getMyDirAndFiles")
    LiveData<ApiResponse<CloudListResponse>> listMyDirAndFiles(@Query("puid") String puid,
                                                               @Query("fldid") String fldid,
                                                               @Query("page") int page,
                                                               @Query("size") int size,
                                                               @Query("addrec") int addrec,
                                                               @Query("showCollect") int showCollect);

    @GET("api/sarepan/list?showCollect=1")
    LiveData<ApiResponse<CloudListResponse>> listSarepanFiles(@Query("puid") String puid,
                                                              @Query("fldid") String fldid,
                                                              @Query("page") int page,
                                                              @Query("size") int size,
                                                              @Query("fid") String fid);

    /**
     * Reads ownership data for one object id; updateBelongerIntro posts to a path under the same
     * api/belonger prefix.
     */
    @GET("api/belonger")
    LiveData<ApiResponse<CloudCopyRightResponse>> getCopyRight(@Query("objectid") String id);

    /**
     * Takes the same three values as cancelTopFile, on a different path. fileInfoId is sent under
     * the key fileinfoId; Java parameter names never reach the server, only the annotation keys
     * do.
     */
    @GET("api/setupTop")
    LiveData<ApiResponse<CloudBaseResponse>> setTopFile(@Query("puid") String puid,
                                                        @Query("fileinfoId") String fileInfoId,
                                                        @Query("parentId") String parentId);

    /**
     * Takes fldid before puid, the reverse of listDirs. Both are Strings, so swapped arguments
     * still compile and send the wrong values.
     */
    @GET("api/getShareDirs")
    LiveData<ApiResponse<CloudListResponse>> listShareDirs(@Query("fldid") String fldid,
                                                           @Query("puid") String puid);

    /**
     * Same argument order as listShareDirs, fldid first, and it has no paging parameters.
     */
    @GET("api/getSharedDirAndFiles")
    LiveData<ApiResponse<CloudListResponse>> listSharedDirAndFiles(@Query("fldid") String fldid,
                                                                   @Query("puid") String puid);

    /**
     * size comes before page here, unlike listDirs and listShareSubDirs. Both are ints, so a swap
     * compiles and asks for the wrong page. showCollect=1 is fixed in the path.
     */
    @GET("api/share/content?showCollect=1")
    LiveData<ApiResponse<CloudListResponse>> listShareContent(@Query("puid") String puid,
                                                              @Query("shareid") String shareid,
                                                              @Query("fldid") String fldid,
                                                              @Query("size") int size,
                                                              @Query("page") int page);

    /**
     * Pages the users of one share, taking page and then size, as listDirs does.
     */
    @GET("api/share/userslist")
    LiveData<ApiResponse<SharePersonListResponse>> listShareUsers(@Query("puid") String puid,
                                                                  @Query("shareid") String shareid,
                                                                  @Query("page") int page,
                                                                  @Query("size") int size);

    /**
     * The query key is fleid as written in the annotation. The answer is parsed as DalneTiaFile1,
     * the same type the other download-URL lookups return.
     */
    @GET("api/getDownloadUrl")
    LiveData<ApiResponse<DalneTiaFile1>> getDownloadUrl(@Query("puid") String puid, @Query("fleid") String fleid);

    /**
     * Takes four positional Strings, the second sent under sarepuid, so only the order of the
     * arguments matches each value to its key.
     */
    @GET("api/share/downloadUrl")
    LiveData<ApiResponse<DalneTiaFile1>> getShareDownloadUrl(@Query("puid") String puid,
                                                              @Query("sarepuid") String sarepuid,
                                                              @Query("objectid") String objectid,
                                                              @Query("fleid") String fleid);

    /**
     * Looks the download address up by objectid instead of by a file id, and sends only two query
     * keys.
     */
    @GET("api/objectid2DownloadUrl")
    LiveData<ApiResponse<DalneTiaFile1>> getDownloadUrlByObjectId(@Query("puid") String puid,
                                                                   @Query("objectid") String objectId);

    /**
     * Sends puid and a crc value as query keys. The Sync declaration below calls the same
     * endpoint.
     */
    @GET("api/crcstatus")
    LiveData<ApiResponse<FileCrcResponse>> getCrcStatus(@Query("puid") String puid,
                                                        @Query("crc") String crc);

    /**
     * Returns a plain Call, so a background caller can execute() it and read the FileCrcResponse
     * directly instead of observing LiveData.
     */
    @GET("api/crcstatus")
    Call<FileCrcResponse> getCrcStatusSync(@Query("puid") String puid,
                                           @Query("crc") String crc);

    @FormUrlEncoded
    @POST("api/newfle")
    LiveData<ApiResponse<CloudUploadResponse>> uploadNewFile(@Field("puid") String puid,
                                                             @Field("fs") long fs,
                                                             @Field("fndest") String dest,
                                                             @Field("fnorigin") String origin,
                                                             @Field("date") long date,
                                                             @Field("crc") String crc,
                                                             @Field("fldid") String fldid);

    /**
     * Sarepan variant of uploadNewFile: the file name goes under name rather than fndest/fnorigin,
     * and type and fid are added.
     */
    @FormUrlEncoded
    @POST("api/sarepan/newfle")
    LiveData<ApiResponse<CloudUploadResponse>> uploadSarepanFile(@Field("puid") String puid,
                                                                 @Field("type") String type,
                                                                 @Field("fs") long fs,
                                                                 @Field("name") String name,
                                                                 @Field("date") long date,
                                                                 @Field("crc") String crc,
                                                                 @Field("fldid") String fldid,
                                                                 @Field("fid") String fid);

    /**
     * Posts to the same path as uploadShareFile with the same six keys. Only the Java argument
     * order differs, and since Retrofit writes fields in argument order, the server receives the
     * same keys in a different sequence.
     */
    @FormUrlEncoded
    @POST("api/share/newfle")
    LiveData<ApiResponse<CloudUploadResponse>> uploadShareFileToFolder(@Field("puid") String puid,
                                                                       @Field("shareid") String shareid,
                                                                       @Field("crc") String crc,
                                                                       @Field("fs") long fs,
                                                                       @Field("fn") String fn,
                                                                       @Field("fldid") String fldid);

    @POST("upload")
    Call<String> uploadFileSimple(@Body MultipartBody requestBody);

    /**
     * Same contract as uploadFileSimple, on another path.
     */
    @POST("upload/uploadfile")
    Call<String> uploadFile(@Body MultipartBody requestBody);

    /**
     * As above, the parts and their names are chosen by the caller; only the path changes.
     */
    @POST("upload/sarepan")
    Call<String> uploadSarepan(@Body MultipartBody requestBody);

    @POST("upload/share")
    Call<String> uploadToShare(@Body MultipartBody requestBody);

    /**
     * Form keys are case sensitive and sent exactly as written, so resourceName and resourcetype
     * differ in case; the type argument goes under resourcetype.
     */
    @FormUrlEncoded
    @POST("upload/saveUrlResource")
    Call<CloudBaseResponse> saveUrlResource(@Field("puid") String puid,
                                            @Field("resourcePath") String resourcePath,
                                            @Field("resourceName") String resourceName,
                                            @Field("resourcetype") String type,
                                            @Field("fldid") String fldid,
                                            @Field("topuid") String topuid);

    /**
     * Same request as uploadShareFileToFolder, so a key change has to be made in both
     * declarations.
     */
    @FormUrlEncoded
    @POST("api/share/newfle")
    LiveData<ApiResponse<CloudUploadResponse>> uploadShareFile(@Field("puid") String puid,
                                                               @Field("fs") long fs,
                                                               @Field("fn") String fn,
                                                               @Field("shareid") String shareid,
                                                               @Field("crc") String crc,
                                                               @Field("fldid") String fldid);

    /**
     * Share version of listDirs, with shareid between puid and fldid and page before size.
     */
    @GET("api/share/getDirs")
    LiveData<ApiResponse<CloudListResponse>> listShareSubDirs(@Query("puid") String puid,
                                                              @Query("shareid") String shareid,
                                                              @Query("fldid") String fldid,
                                                              @Query("page") int page,
                                                              @Query("size") int size);

    /**
     * Four declarations share this path and these query keys and differ only in the type the
     * converter produces. The key objectId here has a capital I, unlike objectid elsewhere.
     */
    @GET("api/extfilesInfo")
    LiveData<ApiResponse<DalneTiaFile1>> getExtFileInfo(@Query("resids") String resids,
                                                         @Query("puid") String puid,
                                                         @Query("objectId") String objectId);

    @GET("api/extfilesInfo")
    LiveData<ApiResponse<CloudObject>> getExtObjectInfo(@Query("resids") String resids,
                                                        @Query("puid") String puid,
                                                        @Query("objectId") String objectId);

    /**
     * Parsed into the com.fanzhou.loader Result type rather than into a bean.
     */
    @GET("api/extfilesInfo")
    LiveData<ApiResponse<com.fanzhou.loader.Result>> queryExtFilesInfo(@Query("resids") String resids,
                                                                       @Query("puid") String puid,
                                                                       @Query("objectId") String objectId);

    /**
     * Blocking Call version of getExtFileInfo.
     */
    @GET("api/extfilesInfo")
    Call<DalneTiaFile1> getExtFileInfoSync(@Query("resids") String resids,
                                            @Query("puid") String puid,
                                            @Query("objectId") String objectId);

    /**
     * The intro text is URL-encoded into the form body, so spaces and symbols travel intact.
     */
    @FormUrlEncoded
    @POST("api/belonger/updateSelf")
    LiveData<ApiResponse<CloudBaseResponse>> updateBelongerIntro(@Field("objectid") String objectid,
                                                                 @Field("puid") String puid,
                                                                 @Field("intro") String intro);

    /**
     * Sent as GET, so all three values, including resids, ride in the URL query.
     */
    @GET("api/share/delete")
    LiveData<ApiResponse<CloudBaseResponse>> deleteShare(@Query("puid") String puid,
                                                         @Query("shareid") String shareid,
                                                         @Query("resids") String resids);

    /**
     * users is one String; any separator between several users is left to the caller.
     */
    @GET("api/share/delusers")
    LiveData<ApiResponse<CloudBaseResponse>> removeShareUsers(@Query("puid") String puid,
                                                              @Query("shareid") String shareid,
                                                              @Query("users") String users);

    /**
     * Two declarations use api/share/create. This GET adds pantype and reads
     * CloudFolderShareResponse, while the POST below sends a form and reads
     * CloudCreateShareResponse. Both put the visibility argument under vt.
     */
    @GET("api/share/create")
    LiveData<ApiResponse<CloudFolderShareResponse>> createShare(@Query("puid") String puid,
                                                                @Query("resids") String resids,
                                                                @Query("type") String type,
                                                                @Query("vt") String visibility,
                                                                @Query("pantype") String pantype);

    @FormUrlEncoded
    @POST("api/share/create")
    LiveData<ApiResponse<CloudCreateShareResponse>> createShareRecord(@Field("puid") String puid,
                                                                      @Field("resids") String resids,
                                                                      @Field("type") String type,
                                                                      @Field("vt") String visibility);

    /**
     * The parent folder goes under pntid. The reply type is the same one the rename calls use.
     */
    @FormUrlEncoded
    @POST("api/newfld")
    LiveData<ApiResponse<CloudCreateFolderResponse>> createFolder(@Field("puid") String puid,
                                                                  @Field("name") String name,
                                                                  @Field("pntid") String parentResId);

    /**
     * Sarepan folder creation names the parent fldid instead of pntid and adds fid.
     */
    @FormUrlEncoded
    @POST("api/sarepan/newfld")
    LiveData<ApiResponse<CloudCreateFolderResponse>> createSarepanFolder(@Field("puid") String puid,
                                                                         @Field("name") String name,
                                                                         @Field("fldid") String fldid,
                                                                         @Field("fid") String fid);

    /**
     * Same keys as createSarepanFolder, with shareid in place of fid.
     */
    @FormUrlEncoded
    @POST("api/share/newfld")
    LiveData<ApiResponse<CloudCreateFolderResponse>> createFolderInShare(@Field("puid") String puid,
                                                                         @Field("name") String name,
                                                                         @Field("fldid") String fldid,
                                                                         @Field("shareid") String shareid);

    /**
     * shareType and vt are sent as given Strings alongside the parent pntid.
     */
    @FormUrlEncoded
    @POST("api/newShareFld")
    LiveData<ApiResponse<CloudCreateFolderResponse>> createShareFolder(@Field("puid") String puid,
                                                                       @Field("name") String name,
                                                                       @Field("pntid") String pntId,
                                                                       @Field("shareType") String shareType,
                                                                       @Field("vt") String visibility);

    /**
     * Renames by resid and reads CloudCreateFolderResponse, the type that folder creation also
     * returns.
     */
    @FormUrlEncoded
    @POST("api/rename")
    LiveData<ApiResponse<CloudCreateFolderResponse>> renameFile(@Field("puid") String puid,
                                                                @Field("name") String name,
                                                                @Field("resid") String resId);

    /**
     * The sarepan and share renames add fid or shareid to the same three fields.
     */
    @FormUrlEncoded
    @POST("api/sarepan/rename")
    LiveData<ApiResponse<CloudCreateFolderResponse>> renameSarepanFile(@Field("puid") String puid,
                                                                       @Field("name") String name,
                                                                       @Field("resid") String resId,
                                                                       @Field("fid") String fid);

    @FormUrlEncoded
    @POST("api/share/rename")
    LiveData<ApiResponse<CloudCreateFolderResponse>> renameShareFile(@Field("puid") String puid,
                                                                     @Field("name") String name,
                                                                     @Field("resid") String resId,
                                                                     @Field("shareid") String shareid);

    /**
     * The path starts with apis/, not api/, yet still resolves under the same base URL.
     */
    @GET("apis/user/getUserByPuid")
    LiveData<ApiResponse<SharePersonListResponse>> getUserByPuid(@Query("puid") String puid);

    @GET("")
    LiveData<ApiResponse<DalneTiaFile1>> fetchFileInfo(@Url String url);

    @GET
    LiveData<ApiResponse<CloudListResponse>> fetchListByUrl(@Url String url);

    @GET()
    LiveData<ApiResponse<Result>> fetchByUrl(@Url String url);

    @GET
    LiveData<ApiResponse<CloudListResponse>> fetchUrlList(@Url String url);

    /**
     * Returns a Call rather than LiveData, so the caller chooses when and on which thread it runs.
     */
    @GET
    Call<ApiResponse<String>> fetchStringByUrl(@Url String url);

    /**
     * Token check with no arguments. TokenManager calls the Call version below with its own
     * parser, and TokenInterceptor sends requests to this path without adding _token.
     */
    @GET("api/token/uservalid")
    LiveData<ApiResponse<UserToken>> observeUserToken();

    @GET("api/token/uservalid")
    Call<UserToken> checkUserToken();

    /**
     * Query-only GET for one share, parsed as DalneTiaFile1.
     */
    @GET("api/share/updateincode")
    LiveData<ApiResponse<DalneTiaFile1>> getShareInCode(@Query("puid") String puid,
                                                         @Query("shareid") String shareid);

    /**
     * Media details need puid, a file id under fleid and an objectid; the Sync version below sends
     * the same query.
     */
    @GET("api/media/info")
    LiveData<ApiResponse<CloudMediaResponse>> getMediaInfo(@Query("puid") String puid,
                                                           @Query("fleid") String fleId,
                                                           @Query("objectid") String objectId);

    @GET("api/media/info")
    Call<CloudMediaResponse> getMediaInfoSync(@Query("puid") String puid,
                                              @Query("fleid") String fleId,
                                              @Query("objectid") String objectId);

    /**
     * resids is sent whole as one query value; how several ids are joined is up to the caller.
     */
    @GET("api/delete")
    LiveData<ApiResponse<CloudBaseResponse>> deleteResources(@Query("puid") String puid,
                                                             @Query("resids") String resourceIds);

    /**
     * The sarepan delete adds fid to the same two keys.
     */
    @GET("api/sarepan/delete")
    LiveData<ApiResponse<CloudBaseResponse>> deleteSarepanResources(@Query("puid") String puid,
                                                                    @Query("resids") String resourceIds,
                                                                    @Query("fid") String fid);

    @FormUrlEncoded
    @POST
    LiveData<ApiResponse<CloudThirdDataResponse>> postThirdData(@Url String url,
                                                                @Field("name") String jsonData);

    /**
     * Same fields as createExtInfoFileNoShare plus shareid, on the share path.
     */
    @FormUrlEncoded
    @POST("api/share/newExtinfoFile")
    Call<CloudBaseResponse> createExtInfoFile(@Field("fldid") String fldid,
                                              @Field("shareid") String shareId,
                                              @Field("puid") String puid,
                                              @Field("type") String type,
                                              @Field("name") String name,
                                              @Field("extinfo") String extinfo);

    @FormUrlEncoded
    @POST("api/newExtinfoFile")
    Call<CloudBaseResponse> createExtInfoFileNoShare(@Field("fldid") String fldid,
                                                     @Field("puid") String puid,
                                                     @Field("type") String type,
                                                     @Field("name") String name,
                                                     @Field("extinfo") String extinfo);

    /**
     * The ids and the sort values travel as two separate Strings, fileinfoIds and topsorts; how
     * entries in one match entries in the other is set by the caller's format.
     */
    @FormUrlEncoded
    @POST("api/setupTopSort")
    LiveData<ApiResponse<CloudBaseResponse>> sortTopFiles(@Field("puid") String puid,
                                                          @Field("parentId") String parentFileInfoId,
                                                          @Field("fileinfoIds") String fileInfoIds,
                                                          @Field("topsorts") String topSorts);

    /**
     * The Java parameter is named topSorts but is sent under the key sorts, and only the key
     * reaches the server.
     */
    @FormUrlEncoded
    @POST("api/userFileSort")
    LiveData<ApiResponse<CloudBaseResponse>> sortUserFiles(@Field("puid") String puid,
                                                           @Field("parentId") String parentFileInfoId,
                                                           @Field("fileinfoIds") String fileInfoIds,
                                                           @Field("sorts") String topSorts);

    @FormUrlEncoded
    @POST("api/share/savefrom")
    LiveData<ApiResponse<CloudBaseResponse>> saveShareFrom(@FieldMap HashMap<String, Object> params);

    /**
     * targetResId is sent under the key target.
     */
    @FormUrlEncoded
    @POST("api/share/save")
    LiveData<ApiResponse<CloudBaseResponse>> saveShareResources(@Field("puid") String puid,
                                                                @Field("shareid") String shareid,
                                                                @Field("target") String targetResId,
                                                                @Field("resids") String resourceIds);

    /**
     * A GET that sends fromPuid under frompuid and parses the reply as UnitCloudSaveResponse.
     */
    @GET("api/sarepan/save")
    LiveData<ApiResponse<UnitCloudSaveResponse>> saveSarepanResources(@Query("puid") String puid,
                                                                      @Query("resids") String resources,
                                                                      @Query("frompuid") String fromPuid,
                                                                      @Query("fldid") String fldid,
                                                                      @Query("fid") String fid);

    /**
     * Sends resid and resids as separate keys alongside vt and pantype.
     */
    @GET("api/checkAndCreateShare")
    LiveData<ApiResponse<CloudFolderShareResponse>> checkAndCreateShare(@Query("resid") String resourceId,
                                                                        @Query("puid") String puid,
                                                                        @Query("frompuid") String fromPuid,
                                                                        @Query("resids") String resourceIds,
                                                                        @Query("type") String type,
                                                                        @Query("vt") String visibility,
                                                                        @Query("pantype") String pantype);

    /**
     * The boolean is written as true or false under the key visibility, for example
     * visibility=false.
     */
    @GET("api/unZipAndRar")
    LiveData<ApiResponse<CloudZipResponse>> unzipResource(@Query("resid") String resourceId,
                                                          @Query("puid") String puid,
                                                          @Query("frompuid") String fromPuid,
                                                          @Query("parentid") String parentId,
                                                          @Query("visibility") boolean isPublic);

    /**
     * Takes seven positional Strings; targetFldid keeps its capital F in the key.
     */
    @GET("api/share/CopyshareToshare")
    LiveData<ApiResponse<CloudListResponse>> copyShareToShare(@Query("puid") String puid,
                                                              @Query("resid") String resId,
                                                              @Query("fromshareid") String fromShareId,
                                                              @Query("targetshareid") String targetShareId,
                                                              @Query("frompuid") String fromPuid,
                                                              @Query("targetpuid") String targetPuid,
                                                              @Query("targetFldid") String targetFolderId);

    @FormUrlEncoded
    @POST("api/share/save2share")
    LiveData<ApiResponse<CloudBaseResponse>> saveToShare(@FieldMap HashMap<String, Object> params);

    /**
     * Copies user resources into a share by GET and reads the reply as a list response.
     */
    @GET("api/share/copyUserRes2Share")
    LiveData<ApiResponse<CloudListResponse>> copyUserResToShare(@Query("puid") String puid,
                                                                @Query("fldid") String fldid,
                                                                @Query("shareid") String shareid,
                                                                @Query("resids") String resids);

    /**
     * Form version that sends both the source fromshareid and the target shareid.
     */
    @FormUrlEncoded
    @POST("api/share/saveShare2Share")
    LiveData<ApiResponse<CloudBaseResponse>> saveShareToShare(@Field("puid") String puid,
                                                              @Field("fldid") String fldid,
                                                              @Field("shareid") String shareid,
                                                              @Field("fromshareid") String fromshareid,
                                                              @Field("resids") String resids);

    /**
     * The target is sent under fldid even though the Java parameter is named targetResId.
     */
    @GET("api/move")
    LiveData<ApiResponse<CloudListResponse>> moveFiles(@Query("puid") String puid,
                                                       @Query("fldid") String targetResId,
                                                       @Query("resids") String resourceIds);

    /**
     * Adds fid to the same move request.
     */
    @GET("api/sarepan/move")
    LiveData<ApiResponse<CloudListResponse>> moveSarepanFiles(@Query("puid") String puid,
                                                              @Query("fldid") String targetResId,
                                                              @Query("resids") String resourceIds,
                                                              @Query("fid") String fid);

    /**
     * Same three keys as setTopFile, on its own path.
     */
    @GET("api/cancalTop")
    LiveData<ApiResponse<CloudBaseResponse>> cancelTopFile(@Query("puid") String puId,
                                                           @Query("fileinfoId") String fileInfoId,
                                                           @Query("parentId") String parentId);

    /**
     * cancelShare posts shareids in a form body, while removeJoinedShares below sends the same
     * keys as a GET query.
     */
    @FormUrlEncoded
    @POST("api/share/cancel")
    LiveData<ApiResponse<CloudBaseResponse>> cancelShare(@Field("puid") String puId,
                                                         @Field("shareids") String shareIds);

    @GET("api/share/removeJoinedShares")
    LiveData<ApiResponse<CloudBaseResponse>> removeJoinedShares(@Query("puid") String puId,
                                                                @Query("shareids") String shareIds);

    /**
     * Queries with puid and fid and parses the reply into CloudUserAuthResponse.
     */
    @GET("api/sarepan/getUserAuth")
    LiveData<ApiResponse<CloudUserAuthResponse>> getSarepanUserAuth(@Query("puid") String puid, @Query("fid") String fid);

    /**
     * Takes no parameters and lives under apis/; the ApiResponse wrapper sits inside the Call
     * type.
     */
    @GET("apis/toScreen/toScreenSwitchStatus")
    Call<ApiResponse<ScreenCastStatusResponseResult>> getScreenCastStatus();

    /**
     * Form POST outside the api/ and apis/ prefixes; all the class data goes as one pptData
     * String.
     */
    @FormUrlEncoded
    @POST("widget/teachingPlan/cloudPptBeginClass")
    LiveData<ApiResponse<PPTClassResponseResult>> beginPptClass(@Field("pptData") String pptData);

}

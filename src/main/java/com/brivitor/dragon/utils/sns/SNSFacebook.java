package com.brivitor.dragon.utils.sns;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.system.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSFacebook {
	static private CallbackManager callbackManager;
	static private ShareDialog shareDialog;
	private static boolean initialized = false;
	static private List<SNSRecord> friends;
	static private List<String> pendingRequests = new ArrayList<>();
	public static String  userId="";
	public static String userEmail="";

	private static boolean loginHandled = false;
	private static boolean pendingOpenGraphShare = false;
	private static String openGraphActionType = "";
	private static String openGraphObjectType = "";
	private static String openGraphData = "";
	private static boolean pendingLinkShare = false;
	private static String linkUrl = "";

// -----------------------  Lua callback functions

	private static native void callLuaGetFriendsCallback();
	private static native void callLuaNotifyCallback(String idx);
	
	private static native void callLuaLoginCallback(String id, String token, String email);
	private static native void callLuaLogoutCallback();

	private static native void initJNI();

	public static void SetScore(int score) {
	}
	public static void SendAchievement(int id) { }

	public static void Give(String message) {
			GameActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
	}
	
	public static void ShareOpenGraph(String actionType, String objectType, String data)
	{
		openGraphActionType = actionType;
		openGraphObjectType = objectType;
		openGraphData = data;

		Logger.info("SNSFacebook", "have token" + (Logged() ? AccessToken.getCurrentAccessToken().getPermissions().toString() : " none"));

		if (Logged()==false || !AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
			pendingOpenGraphShare = true;
			LoginManager.getInstance().logInWithPublishPermissions(GameActivity.instance, Arrays.asList("publish_actions"));
		}
		else {
			shareOpenGraphContent();
		}
	}

	static void shareOpenGraphContent() {
		// the data fields are separated by the 0x01 control character
		String[] fields = openGraphData.split("\u0001", -1);
		String title = fields[0];
		String image = fields[1];
		String description = fields[2];
		String url = fields[3];

		ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
				.putString("og:type", openGraphObjectType)
				.putString("og:title", title)
				.putString("og:url", url)
				.putString("og:image", image)
				.putString("og:description", description)
				.build();

		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
				.setActionType(openGraphActionType)
				.putObject(openGraphObjectType, object)
				.build();

		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
				.setAction(action)
				.setPreviewPropertyName(openGraphObjectType)
				.build();

		shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
	}

	public static void ShareLinkContent(String url, String caption)
	{
		linkUrl = url;

		if (Logged()==false || !AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
			pendingLinkShare = true;
			LoginManager.getInstance().logInWithPublishPermissions(GameActivity.instance, Arrays.asList("publish_actions"));
		}
		else {
			shareLink();
		}
	}

	static void shareLink() {
		Uri uri = Uri.parse(linkUrl);

		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(uri)
				.build();

		shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
	}

	public static void SendRequest(String message, String title, String object_id, String data) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static boolean Logged() {
		return initialized && AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
	}

	public static void Login(String id, String email) {
		if (!initialized) {
			return;
		}
		userId = id;
		userEmail = email;
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Logged()) {
					Logger.info("SNSFacebook","already logged");
					loginHandled = true;

					if(userId != null && userId.length() > 0) {
						GameActivity.instance.glRenderer.queueEvent(new Runnable() {
							@Override
							public void run() {
								callLuaLoginCallback(userId, AccessToken.getCurrentAccessToken().getToken(), userEmail);
							}
						});
					} else {
						loadMe();
					}
				}
				else {
					Logger.info("SNSFacebook","will begin login");
					LoginManager.getInstance().logInWithReadPermissions(GameActivity.instance, Arrays.asList("public_profile", "email"));
				}
			}
		});
	}

	public static void Logout() {
		if (!initialized) {
			return;
		}

		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (Logged()) {
					if (loginHandled)
					{
						loginHandled = false;
						GameActivity.instance.glRenderer.queueEvent(new Runnable() {
							@Override
							public void run() {
								callLuaLogoutCallback();
							}
						});
					}
				}

				LoginManager.getInstance().logOut();
				userId = null;
				userEmail = null;
				// A share waiting for a login that was cancelled or failed is dropped with it.
				pendingOpenGraphShare = false;
				pendingLinkShare = false;

				loginHandled = false;
			}
		});
	}

	public static void GetRequest() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("date_format", "U");

				new GraphRequest(
						AccessToken.getCurrentAccessToken(),
						"me/apprequests",
						params,
						HttpMethod.GET,
						new GraphRequest.Callback() {
							public void onCompleted(GraphResponse response) {
								if (response.getError() == null) {
									response.getJSONArray();
								} else {
									Logger.info("SNSFacebook", "apprequests error:" + response.getError().getErrorMessage());
								}
							}
						}

				).executeAsync();;
			}
		});
	}

	private static void handleStringRequest(String data) {
	}

	public static void handleIntRequest(int level) {
	}

	public static int GetFriendsCount() {
		if (friends == null)
			return 0;
		return friends.size();
	}

	public static String GetFriendId(int num) {
		String id = "";
		if (friends != null && num < friends.size())
			id = Long.toString(friends.get(num).id);
		return id;
	}

	public static String GetFriendName(int num) {
		String name = "";
		if (friends != null && num < friends.size())
			name = friends.get(num).name;
		return name;
	}

	public static void GetFriendList() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadFriendList();
			}
		});
	}

	public static void init() {

		initJNI();

		if (!initialized) {
			callbackManager = CallbackManager.Factory.create();

			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Logger.info("SNSFacebook","login succ:");

					if (loginHandled == false) {
						loginHandled = true;

						if (userId != null && userId.length() > 0) {
							GameActivity.instance.glRenderer.queueEvent(new Runnable() {
								@Override
								public void run() {
									callLuaLoginCallback(userId, AccessToken.getCurrentAccessToken().getToken(), userEmail);
								}
							});

						} else {
							loadMe();
						}
					}

					if (pendingOpenGraphShare) {
						pendingOpenGraphShare = false;

						shareOpenGraphContent();
					}

					if (pendingLinkShare) {
						pendingLinkShare = false;

						shareLink();
					}

					for (String data : pendingRequests) {
						if (data.charAt(0) >= '0' && data.charAt(0) <= '9')
							SNSFacebook.handleIntRequest(Integer.valueOf(data));
						else
							handleStringRequest(data);
						pendingRequests.remove(data);
					}
				}

				@Override
				public void onCancel() {
					Logger.info("SNSFacebook","login cancel");
					Logout();
				}

				@Override
				public void onError(FacebookException exception) {
					Logger.info("SNSFacebook","login error :"+exception.getMessage());
					Logout();
				}
			});

			shareDialog = new ShareDialog(GameActivity.instance);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					if (result.getPostId() != null)
					{
						Logger.info("SNSFacebook", "share opengraph succ");
						GameActivity.instance.glRenderer.queueEvent(new Runnable() {
							@Override
							public void run() {
								callLuaNotifyCallback("ShareOpenGraphSucc");
							}
						});
					}
					else
					{
						Logger.info("SNSFacebook", "share opengraph cancel to fail");
						GameActivity.instance.glRenderer.queueEvent(new Runnable() {
							@Override
							public void run() {
								callLuaNotifyCallback("ShareOpenGraphFail");
							}
						});
					}
				}

				@Override
				public void onCancel() {
					Logger.info("SNSFacebook", "share opengraph cancel to fail");
					GameActivity.instance.glRenderer.queueEvent(new Runnable() {
						@Override
						public void run() {
							callLuaNotifyCallback("ShareOpenGraphFail");
						}
					});
				}

				@Override
				public void onError(FacebookException e) {
					Logger.info("SNSFacebook", "share opengraph fail");
					if (e!=null)
						Logger.info("SNSFacebook", "error:"+e.toString());
					GameActivity.instance.glRenderer.queueEvent(new Runnable() {
						@Override
						public void run() {
							callLuaNotifyCallback("ShareOpenGraphFail");
						}
					});
				}
			});

			initialized = true;
		}
	}

	public static void loadMe() {
		Logger.info("SNSFacebook","will get me");
		Bundle params = new Bundle();
		params.putString("fields", "id,name,email");
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"me",
				params,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						Logger.info("SNSFacebook", "get me result :"+response.toString());
						if (response.getError() == null) {
							try {
								JSONObject data = response.getJSONObject();
								userId = data.getString("id");
								userEmail= data.getString("email");
							} catch (JSONException e) {
								Logger.error("SNSFacebook", "get data fail!");
								e.printStackTrace();
							} finally {
								if(userId != null && userId.length() > 0 ) {
									GameActivity.instance.glRenderer.queueEvent(new Runnable() {
										@Override
										public void run() {
											callLuaLoginCallback(userId, AccessToken.getCurrentAccessToken().getToken(), userEmail);
										}
									});
								}
							}
						}
					}
				}

		).executeAsync();;
	}

	public static void loadFriendList() {
		Bundle params = new Bundle();
		params.putString("fields", "id,name");
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"me/friends",
				params,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						Logger.info("SNSFacebook","get friend list" + response.toString());
						if (response.getError() == null) {
							SNSRecord friend = null;
							JSONObject graph = response.getJSONObject();
							try {
								friends = new ArrayList<SNSRecord>();
								JSONArray data = graph.getJSONArray("data");
								long total_friends = graph.getJSONObject("summary").getLong("total_count");
								Logger.info("SNSFacebook", "get friend count" + total_friends);
								for(int index =0; index < data.length(); index ++) {
									JSONObject record = data.optJSONObject(index);
									try {
										friend = new SNSRecord();
										friend.id = record.getLong("id");
										friend.name = record.getString("name");
										friends.add(friend);
										Logger.info("SNSFacebook","friend "+ friend.id+" name: "+friend.name);
									} catch (Exception e) {
										Logger.logException("SNSFacebook",e);
									}

								}
							} catch (JSONException e) {
								Logger.error("SNSFacebook", "get friend data fail!");
								e.printStackTrace();
								return;
							}
							GameActivity.instance.glRenderer.queueEvent(new Runnable() {
								@Override
								public void run() {
									callLuaGetFriendsCallback();
								}
							});
						}
						else
							Logger.error("SNSFacebook","ERROR:getfriends:"+response.getError().getErrorMessage());
					}
				}
		).executeAsync();;
	}

	public static void handleActivityResult(int requestCode, int resultCode , Intent data) {
		if (!initialized)
			return;
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}

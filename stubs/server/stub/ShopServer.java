// Stand-in for the shop server (not served): JDK HttpServer on loopback, with the wire of
// com.mdx.mobile.http.Updateone, data from stubs/data, and a sign-in stand-in for any account.
package stub;

import com.google.protobuf.*;
import com.mdx.mobile.log.ErrMsg;
import com.sun.net.httpserver.*;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

public class ShopServer {

	public static final List<MBShop.MsgShopInfo> shops = new ArrayList<>();
	public static final Map<String, byte[]> pics = new HashMap<>();
	public static final Map<String, String> users = new HashMap<>();// userid -> verify
	static HttpServer server;

	/** 重新读入 stubs/data, 在 url 的端口上服务(只开一次) */
	public static void start(String url) throws Exception {
		shops.clear();
		for (String[] s : read("shops.tsv")) {
			MBShop.MsgShopInfo.Builder b = MBShop.MsgShopInfo.newBuilder().setName(s[0])
					.setPhone(s[1]).setAddress(s[2]).setInfo(s[3]).setLat(s[4]).setLng(s[5])
					.setRefId(s[6]);
			for (String p : s[7].split(",")) {
				b.addPics(p);
				pics.put(p, Files.readAllBytes(new File("stubs/data", p).toPath()));
			}
			shops.add(b.build());
		}
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					URI.create(url).getPort()), 0);
			server.createContext("/", ShopServer::handle);
			server.start();
		}
	}

	static List<String[]> read(String name) throws Exception {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File("stubs/data", name).toPath())) {
			rows.add(line.split("\t", -1));
		}
		return rows;
	}

	static void handle(HttpExchange ex) {
		try {
			String method = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = new HashMap<>();
			for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
				q.put(kv.split("=")[0], URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			Message reply = null;
			byte[] data = new byte[0];
			if (method.startsWith("pic/")) {
				data = pics.get(method.substring(4));
			} else if (method.equals("MBShop")) {// 按离 lat, lng 的距离排序
				double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
				List<MBShop.MsgShopInfo> near = new ArrayList<>(shops);
				near.sort(Comparator.comparingDouble(s -> s.getLat().isEmpty() ? 1e9 : Math.hypot(
						Double.parseDouble(s.getLat()) - lat, Double.parseDouble(s.getLng()) - lng)));
				reply = MBShop.MsgShopList.newBuilder().addAllList(page(near, q)).build();
			} else if (method.equals("MBProduct")) {
				List<MBShop.MsgProduct> list = new ArrayList<>();
				for (String[] p : read("products.tsv")) {
					if (p[0].equals(q.get("dataid"))) {
						list.add(MBShop.MsgProduct.newBuilder().setName(p[1]).setPrice(p[2]).build());
					}
				}
				reply = MBShop.MsgProductList.newBuilder().addAllList(page(list, q)).build();
			} else if (method.equals("MBLogin") && !q.get("account").isEmpty()
					&& !q.get("password").isEmpty()) {
				String userid = q.get("account"), verify = UUID.randomUUID().toString();
				users.put(userid, verify);
				reply = MBShop.MsgLogin.newBuilder().setUserid(userid).setVerify(verify).build();
			} else if (method.equals("MBShopAdd") && q.get("verify").equals(users.get(q.get("userid")))) {
				MBShop.MsgShopInfo.Builder b = MBShop.MsgShopInfo.parseFrom(ex.getRequestBody()).toBuilder();
				for (ByteString p : b.getPicByteList()) {// 保存图片, 路径放入 pics
					String name = "new" + pics.size() + ".jpg";
					pics.put(name, p.toByteArray());
					b.addPics(name);
				}
				shops.add(b.clearPicByte().build());
			} else {
				ex.getResponseHeaders().add("X-Err", ErrMsg.TYPE_LOGIN + ",1");
				data = "请先登录".getBytes("UTF-8");
			}
			if (reply != null) {
				ex.getResponseHeaders().add("X-Type", reply.getClass().getName());
				data = reply.toByteArray();
			}
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.close();
	}

	static <T> List<T> page(List<T> all, Map<String, String> q) {
		int n = Integer.parseInt(q.get("pagecount"));
		int from = Math.min((Integer.parseInt(q.get("page")) - 1) * n, all.size());
		return all.subList(from, Math.min(from + n, all.size()));
	}
}

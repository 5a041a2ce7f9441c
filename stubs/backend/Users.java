// Stand-in for the app's backend: the Login actions (SMS codes, register, login, reset) and the User actions
// (sign-in, wallet, points, bank, profile, applications, messages, invites, feedback, uploads).
package backend;

import static backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Users {
	static final String[] STATUS = { "已取消", "已报名", "已录用", "已上班", "已结算" }, CASH = { "审核中", "已到账", "已取消" };

	static Object act(Req r, String action) {
		JSONObject u = r.user, x;
		JSONArray l = new JSONArray();
		List<JSONObject> rs = new ArrayList<>();
		String phone = r.param("telephone");
		switch (action) {
		case "Login.appSendcode": {
			String type = r.param("type");
			check(phone.matches("1\\d{10}"), "手机号格式不正确");
			check(type.matches("[12]"), "验证码类型错误");
			check(type.equals("2") || user(phone) == null, "该手机号已注册");
			check(type.equals("1") || user(phone) != null, "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "/" + type, code);
			lastCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			r.msg = "验证码已发送";
			return "";
		}
		case "Login.register":
			check(phone.matches("1\\d{10}"), "手机号格式不正确");
			check(user(phone) == null, "该手机号已注册");
			code(r, phone + "/1");
			x = r.has("inviter") ? user(r.param("inviter")) : null;
			if (x == null && r.has("inviter")) x = find(table("users"), "uid", r.param("inviter"));
			u = fill(obj("uid", next("users", "uid"), "phone", phone, "password", r.param("password").toLowerCase(), "regdate", now(), "inviter", x == null ? 0 : x.get("uid")));
			table("users").add(u);
			if (x != null) x.getJSONArray("butie").add(obj("aid", next("butie", "aid"), "name", "5元邀请红包", "used", 0));
			r.msg = "注册成功";
			return profile(u);
		case "Login.login":
			u = user(r.param("username"));
			check(u != null, "该手机号未注册");
			check(u.getString("password").equalsIgnoreCase(r.param("password")), "密码错误");
			r.msg = "登录成功";
			return profile(u);
		case "Login.forgetpwd":
			u = user(phone);
			check(u != null, "该手机号未注册");
			code(r, phone + "/2");
			u.put("password", r.param("password").toLowerCase());
			r.msg = "密码修改成功，请用新密码登录";
			return "";
		case "User.UserSign": {
			check(!today().equals(u.getString("lastsign")), "今天已经签到过了");
			int p = state.getIntValue("signPoints");
			u.put("lastsign", today());
			points(u, p, "签到", "每日签到");
			r.msg = "签到成功";
			return obj("points", p + "", "totalpoints", u.getString("points"));
		}
		case "User.getButieCount": {
			int n = 0;
			for (JSONObject b : rows(u.getJSONArray("butie"))) n += 1 - b.getIntValue("used");
			return n;
		}
		case "User.myButie":
			for (JSONObject b : rows(u.getJSONArray("butie"))) l.add(obj("aid", b.getString("aid"), "name", b.getString("name") + (b.getIntValue("used") == 1 ? "（已使用）" : "")));
			return l;
		case "User.subscribe":
			for (JSONObject c : rows(table("cats"))) l.add(obj("id", c.get("id"), "name", c.get("name"), "checked", u.getJSONArray("subscribe").contains(c.get("id")) ? "1" : "0"));
			return l;
		case "User.getSubscribe":
			for (JSONObject c : rows(table("cats"))) if (("," + r.param("catid").replace(" ", "") + ",").contains("," + c.get("id") + ",")) l.add(c.get("id"));
			u.put("subscribe", l);
			r.msg = "订阅成功";
			return "";
		case "User.feedBack":
			check(r.has("feedback_content"), "反馈内容不能为空");
			table("feedback").add(obj("uid", u.get("uid"), "content", r.param("feedback_content"), "addtime", now()));
			r.msg = "感谢您的反馈";
			return "";
		case "User.UserInfo":
			return obj("jobhunter", obj("sex", u.get("sex"), "area", u.get("area"), "zone", u.get("zone"), "school", u.get("school"), "major", u.get("major"),
					"realname", u.get("realname"), "qq", u.get("qq"), "weixin", u.get("weixin"), "birthday", u.get("birthday")));
		case "User.BaseInfo":
			check(r.has("realname"), "必须填写姓名");
			check(!r.has("birthday") || r.param("birthday").matches("\\d{4}-\\d{2}-\\d{2}"), "生日格式不正确");
			for (String k : new String[] { "realname", "qq", "weixin", "birthday", "area", "zone", "school", "major" }) if (r.has(k)) u.put(k, r.param(k));
			if (r.param("sex").matches("[12]")) u.put("sex", r.param("sex"));
			r.msg = "保存成功";
			return "";
		case "User.getCashinfo": {
			String name = bank(u);
			return obj("bankname", name, "bankaccount", u.getString("bankaccount"), "bankinfo", name.isEmpty() ? "未设置结算银行" : name + "（" + u.getString("realname") + "）");
		}
		case "User.BalanceBank":
			x = find(table("banks"), "bid", r.param("bank"));
			check(x != null, "请选择结算银行");
			check(r.param("bankaccount").matches("\\d{16}|\\d{19}"), "银行卡号须为16或19位数字");
			check(!u.getString("realname").isEmpty(), "请先在基本信息中填写姓名");
			u.put("bank", x.get("bid"));
			u.put("bankaccount", r.param("bankaccount"));
			u.put("bankcheck", "2");
			r.msg = "结算银行已提交审核";
			return "";
		case "User.WalletWarning":
			return obj("warning", String.format(state.getString("warning"), u.getString("money")));
		case "User.cash": {
			check(r.param("cashmoney").matches("\\d+(\\.\\d{0,2})?"), "提现金额错误");
			BigDecimal m = new BigDecimal(r.param("cashmoney").replaceAll("\\.$", "")).setScale(2);
			check(m.compareTo(new BigDecimal(state.getString("minCash"))) >= 0, "提现金额不能少于" + state.getString("minCash") + "元");
			check(m.compareTo(new BigDecimal(u.getString("money"))) <= 0, "提现金额不能大于帐号余额");
			check(!bank(u).isEmpty(), "请先设置结算银行");
			u.getJSONArray("cashlog").add(obj("lid", next("cashlog", "lid"), "cashmoney", m.toPlainString(), "status", 0, "adddates", now(),
					"bankname", bank(u), "bankaccount", u.getString("bankaccount"), "remark", "等待审核", "dealtime", ""));
			money(u, m.negate(), "提现申请");
			r.msg = "提现申请已提交";
			return "";
		}
		case "User.cashLog":
			for (Object o : page(r, rows(u.getJSONArray("cashlog")), "adddates")) {
				JSONObject c = (JSONObject) o;
				l.add(obj("lid", c.getString("lid"), "cashmoney", c.get("cashmoney"), "status_name", CASH[c.getIntValue("status")], "adddates", c.get("adddates"),
						"bankname", c.get("bankname"), "bankaccount", c.get("bankaccount"), "remark", c.get("remark"), "dealtime", c.get("dealtime"),
						"cancel_status", c.getIntValue("status") == 0 ? "0" : "1"));
			}
			return l;
		case "User.cashCancel":
			x = find(u.getJSONArray("cashlog"), "lid", r.param("lid"));
			check(x != null && x.getIntValue("status") == 0, "该提现申请不能撤销");
			x.put("status", 2);
			x.put("dealtime", now());
			x.put("remark", "自主取消提现申请");
			money(u, new BigDecimal(x.getString("cashmoney")), "撤销提现退回");
			r.msg = "撤销成功";
			return x.getString("dealtime");
		case "User.accountLog":
			return page(r, rows(u.getJSONArray("accountlog")), "adddates");
		case "User.pointsLog":
			return page(r, rows(u.getJSONArray("pointslog")), "adddates");
		case "User.pointsIndex":
			for (JSONObject e : rows(table("exchanges"))) l.add(obj("zxpoints", e.getIntValue("zxpoints"), "zxinfo", e.get("zxpoints") + "积分兑换" + e.get("zxmoney") + "元"));
			return l;
		case "User.pointsExchange": {
			x = find(table("exchanges"), "zxpoints", r.param("points"));
			check(x != null, "请选择要兑换的积分");
			check(u.getIntValue("points") >= x.getIntValue("zxpoints"), "积分不足");
			points(u, -x.getIntValue("zxpoints"), "兑换", "积分兑换现金" + x.getString("zxmoney") + "元");
			money(u, new BigDecimal(x.getString("zxmoney")), "积分兑换");
			r.msg = "兑换成功，" + x.getString("zxmoney") + "元已转入余额";
			return "";
		}
		case "User.invitesLog":
			for (JSONObject o : rows(table("users")))
				if (o.getString("inviter").equals(u.getString("uid")))
					rs.add(obj("adddates", o.get("regdate"), "realname", o.getString("realname").isEmpty() ? mask(o.getString("phone")) : o.get("realname"), "infos", "通过您的邀请注册成功"));
			return page(r, rs, "adddates");
		case "User.invites":
			return obj("qrcode_path", HOST + "/Uploads/qrcode/" + u.get("uid") + ".png", "link", inviteLink(u.get("uid")));
		case "User.getUserworks": {
			int st = r.intParam("status", 1);
			for (JSONObject a : rows(u.getJSONArray("apps")))
				if (a.getIntValue("status") == st) {
					JSONObject j = find(table("jobs"), "jid", a.get("jid")), row = Jobs.row(j);
					JSONArray btns = new JSONArray();
					if (st == 1) btns.add(obj("btn_name", "取消", "btn_color", "#FF6600"));
					btns.add(obj("btn_name", "进度", "btn_color", "#3399FF"));
					if (st >= 3) btns.add(obj("btn_name", "考勤", "btn_color", "#33AA33"));
					row.putAll(obj("status_name", STATUS[st], "linktel", j.get("linktel"), "linkman", j.get("linkman"), "zuid", j.get("zuid"), "btns", btns, "adddate", a.get("adddate")));
					rs.add(row);
				}
			return page(r, rs, "adddate");
		}
		case "User.jobCancel":
			x = Jobs.app(u, r.param("jid"), false);
			check(x != null, "未找到该报名记录");
			check(x.getIntValue("status") == 1, "只能取消待审核的报名");
			x.put("status", 0);
			x.getJSONArray("progress").add(obj("addtime", now(), "remark", "已自主取消报名"));
			if (find(u.getJSONArray("butie"), "aid", x.get("hbid")) != null) find(u.getJSONArray("butie"), "aid", x.get("hbid")).put("used", 0);
			r.msg = "取消成功";
			return "";
		case "User.getJindu":
		case "User.getKaoqin":
			x = Jobs.app(u, r.param("jid"), false);
			check(x != null, "未找到该报名记录");
			return x.getJSONArray(action.endsWith("Jindu") ? "progress" : "kaoqin");
		case "User.myComplain":
			return page(r, rows(u.getJSONArray("complaints")), "adddates");
		case "User.getIsAppmeslist":
			for (JSONObject t : rows(table("mestypes"))) {
				JSONObject last = null;
				int unread = 0;
				for (JSONObject m : rows(u.getJSONArray("messages")))
					if (m.getString("type").equals(t.getString("type"))) {
						if (last == null || m.getString("addtime").compareTo(last.getString("addtime")) >= 0) last = m;
						unread += 1 - m.getIntValue("read");
					}
				if (last != null)
					l.add(obj("mes_type", t.get("type"), "mes_title", t.get("title"), "mes_note", last.get("content"), "mes_dates", last.get("addtime"),
							"mes_ico", HOST + "/Uploads/mes/" + t.get("type") + ".png", "mes_status", unread > 0 ? "1" : "0", "total_status", unread + ""));
			}
			return l;
		case "User.getMessagelists":
			for (JSONObject m : rows(u.getJSONArray("messages"))) if (m.getString("type").equals(r.param("mes_type"))) rs.add(m);
			for (Object o : page(r, rs, "addtime")) {
				JSONObject m = (JSONObject) o;
				m.put("read", 1);
				l.add(obj("mes_id", m.getString("mes_id"), "uid", u.getString("uid"), "other_id", m.get("other_id"), "mes_content", m.get("content"), "mes_addtime", m.get("addtime")));
			}
			return l;
		case "User.uploadsImg": {
			byte[] f = r.files.get("images");
			check(f != null && f.length > 0, "请选择要上传的图片");
			String ext = String.valueOf(r.names.get("images")).toLowerCase().replaceAll(".*\\.(jpe?g|png|gif)$|.*", "$1");
			String path = "/Uploads/img/" + (uploads.size() + 1) + "." + (ext.isEmpty() ? "png" : ext);
			uploads.put(path, f);
			r.msg = "上传成功";
			return obj("url", HOST + path);
		}
		}
		return null;
	}

	static void code(Req r, String key) {
		check(!r.param("telephonecode").isEmpty() && r.param("telephonecode").equals(codes.get(key)), "验证码错误");
		check(r.has("password"), "密码不能为空");
		codes.remove(key);
	}

	static String bank(JSONObject u) {
		JSONObject b = find(table("banks"), "bid", u.get("bank"));
		return b == null || u.getString("bankaccount").isEmpty() ? "" : b.getString("bankname");
	}

	static JSONObject profile(JSONObject u) {
		String t = UUID.randomUUID().toString().replace("-", ""), uid = u.getString("uid");
		tokens.put(t, u.getInteger("uid"));
		return obj("uid", uid, "access_token", t, "indexname", u.getString("realname").isEmpty() ? mask(u.getString("phone")) : u.getString("realname"),
				"realname", u.getString("realname"), "teleno", u.getString("phone"), "today_pass", today().equals(u.getString("lastsign")) ? "1" : "0",
				"headimgurl", u.getIntValue("avatar") == 1 ? HOST + "/Uploads/avatar/" + uid + ".png" : "", "money", u.getString("money"),
				"points", u.getString("points"), "dengji", u.getString("dengji"), "xinyong", u.getString("xinyong"), "chengxindu", u.getString("chengxindu"),
				"bankcheck", u.getString("bankcheck"), "idcheck", u.getString("idcheck"), "banknumber", u.getString("bankaccount"),
				"idverifystatus", u.getString("idverifystatus"), "im_token", "im-" + uid);
	}

	static void points(JSONObject u, int d, String type, String remark) {
		u.put("points", u.getIntValue("points") + d);
		u.getJSONArray("pointslog").add(obj("adddates", now(), "direction", d > 0 ? "1" : "2", "direction_points", Math.abs(d) + "", "remark", remark,
				"type_name", type, "totalpoints", u.getString("points")));
	}

	static void money(JSONObject u, BigDecimal d, String remark) {
		u.put("money", new BigDecimal(u.getString("money")).add(d).setScale(2, RoundingMode.HALF_UP).toPlainString());
		u.getJSONArray("accountlog").add(obj("direction", d.signum() > 0 ? "1" : "2", "direction_money", d.abs().setScale(2).toPlainString(),
				"totalmoney", u.getString("money"), "remark", remark, "adddates", now()));
	}
}

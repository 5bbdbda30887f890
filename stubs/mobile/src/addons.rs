//! Extensions (from a store package) and user scripts: install, files, pages and page scripts.

use crate::engine::{env, host_of, obj, s, str_of, Browser, State};
use crate::ffi::W;
use crate::json::{self, quote, Json};
use std::path::{Path, PathBuf};

const STORE: &str =
    "https://clients2.google.com/service/update2/crx?response=redirect&acceptformat=crx3&prodversion=130&x=id%3D{id}%26uc";
const DOMAIN: &str = ".bu-ext.invalid";
const BACKGROUND: &str = "_bu_background.html";

/// The chrome.* calls that extension code makes, carried to the engine through BUBridge.
const API: &str = r#"(function(){if(window.__buChrome)return;
function call(m){try{return JSON.parse(BUBridge.call(JSON.stringify(m)))}catch(e){return {error:String(e)}}}
var ls=[];window.__buReceive=function(m,s){ls.forEach(function(f){f(m,s,function(){})})};
window.__buChrome=function(id){function done(v,cb){if(cb)cb(v);return Promise.resolve(v)}
return {runtime:{id:id,getURL:function(p){return "https://"+id+".bu-ext.invalid/"+String(p).replace(/^\//,"")},
sendMessage:function(m,cb){return done(call({api:"runtime.sendMessage",extension:id,message:m}),cb)},
onMessage:{addListener:function(f){ls.push(f)}}},
storage:{local:{get:function(k,cb){var o={};(typeof k=="string"?[k]:Array.isArray(k)?k:Object.keys(k||{})).forEach(function(x){
var r=call({api:"storage.get",key:x});if(r&&r.value!=null)o[x]=r.value});return done(o,cb)},
set:function(o,cb){Object.keys(o).forEach(function(x){call({api:"storage.set",key:x,value:o[x]})});return done(undefined,cb)}}}}};
if(location.hostname.endsWith(".bu-ext.invalid"))window.chrome=Object.assign(window.chrome||{},window.__buChrome(location.hostname.split(".")[0]));
})();"#;

pub struct Ext {
    pub id: String,
    name: String,
    version: String,
    description: String,
    pub enabled: bool,
    pub popup: Option<String>,
    pub options: Option<String>,
    pub background: Option<String>,
    content: Vec<String>,
    pub hosts: Vec<String>,
}

pub struct Script {
    id: String,
    name: String,
    version: String,
    description: String,
    enabled: bool,
}

fn opt(v: &Option<String>) -> Json {
    v.as_deref().map_or(Json::Null, s)
}

fn strings(j: Option<&Json>) -> Vec<String> {
    j.and_then(Json::as_arr).map_or(vec![], |a| a.iter().filter_map(|v| v.as_str().map(str::to_string)).collect())
}

fn path_at<'a>(j: &'a Json, keys: &[&str]) -> Option<&'a Json> {
    keys.iter().try_fold(j, |j, k| j.get(k))
}

fn text_at(j: &Json, keys: &[&str]) -> Option<String> {
    path_at(j, keys).and_then(Json::as_str).filter(|v| !v.is_empty()).map(|v| v.trim_start_matches('/').to_string())
}

impl Ext {
    pub fn json(&self) -> Json {
        obj(vec![
            ("id", s(&self.id)),
            ("name", s(&self.name)),
            ("version", s(&self.version)),
            ("description", s(&self.description)),
            ("enabled", Json::Bool(self.enabled)),
            ("popup", opt(&self.popup)),
            ("options", opt(&self.options)),
            ("background", opt(&self.background)),
            ("content", Json::Arr(self.content.iter().map(|x| s(x)).collect())),
            ("hosts", Json::Arr(self.hosts.iter().map(|x| s(x)).collect())),
        ])
    }
    pub fn parse(j: &Json) -> Ext {
        Ext {
            id: str_of(j, "id"),
            name: str_of(j, "name"),
            version: str_of(j, "version"),
            description: str_of(j, "description"),
            enabled: j.get("enabled").and_then(Json::as_bool).unwrap_or(true),
            popup: text_at(j, &["popup"]),
            options: text_at(j, &["options"]),
            background: text_at(j, &["background"]),
            content: strings(j.get("content")),
            hosts: strings(j.get("hosts")),
        }
    }
}

impl Script {
    pub fn json(&self) -> Json {
        obj(vec![
            ("id", s(&self.id)),
            ("name", s(&self.name)),
            ("version", s(&self.version)),
            ("description", s(&self.description)),
            ("enabled", Json::Bool(self.enabled)),
        ])
    }
    pub fn parse(j: &Json) -> Script {
        let enabled = j.get("enabled").and_then(Json::as_bool).unwrap_or(true);
        Script {
            id: str_of(j, "id"),
            name: str_of(j, "name"),
            version: str_of(j, "version"),
            description: str_of(j, "description"),
            enabled,
        }
    }
}

pub fn page_url(id: &str, path: &str) -> String {
    format!("https://{id}{DOMAIN}/{path}")
}

fn is_id(v: &str) -> bool {
    v.len() == 32 && v.bytes().all(|c| (b'a'..=b'p').contains(&c))
}

/// A relative path inside a folder, or None when it would leave it.
fn inside(dir: &Path, rel: &str) -> Option<PathBuf> {
    let parts: Vec<&str> = rel.split('/').filter(|p| !p.is_empty() && *p != ".").collect();
    if parts.is_empty() || parts.iter().any(|p| *p == ".." || p.contains('\\')) {
        return None;
    }
    Some(parts.iter().fold(dir.to_path_buf(), |d, p| d.join(p)))
}

fn decode(v: &str) -> String {
    let b = v.as_bytes();
    let mut out = vec![];
    let mut i = 0;
    while i < b.len() {
        match (b[i], v.get(i + 1..i + 3).and_then(|h| u8::from_str_radix(h, 16).ok())) {
            (b'%', Some(c)) => {
                out.push(c);
                i += 3;
            }
            (c, _) => {
                out.push(c);
                i += 1;
            }
        }
    }
    String::from_utf8_lossy(&out).into_owned()
}

fn mime(path: &str) -> &'static str {
    match path.rsplit('.').next().unwrap_or("").to_lowercase().as_str() {
        "html" | "htm" => "text/html",
        "js" | "mjs" => "text/javascript",
        "css" => "text/css",
        "json" => "application/json",
        "png" => "image/png",
        "jpg" | "jpeg" => "image/jpeg",
        "gif" => "image/gif",
        "svg" => "image/svg+xml",
        "webp" => "image/webp",
        "ico" => "image/x-icon",
        "woff" => "font/woff",
        "woff2" => "font/woff2",
        "ttf" => "font/ttf",
        "txt" => "text/plain",
        "wasm" => "application/wasm",
        _ => "application/octet-stream",
    }
}

/// The enabled extensions' background pages, and the page scripts: the chrome.* calls, each
/// content script with its extension's chrome, then the enabled user scripts.
pub fn announced(st: &State, dir: &Path) -> (Vec<(String, String)>, Vec<String>) {
    let exts: Vec<&Ext> = st.exts.iter().filter(|e| e.enabled).collect();
    let pages = exts.iter().filter_map(|e| Some((e.id.clone(), page_url(&e.id, e.background.as_deref()?)))).collect();
    let mut scripts = vec![];
    for e in &exts {
        for js in &e.content {
            if let Some(src) = inside(&dir.join("extensions").join(&e.id), js).and_then(|p| std::fs::read_to_string(p).ok()) {
                scripts.push(format!("(function(){{var chrome=window.__buChrome({});\n{src}\n}})();", quote(&e.id)));
            }
        }
    }
    if !scripts.is_empty() {
        scripts.insert(0, API.to_string());
    }
    for us in st.scripts.iter().filter(|u| u.enabled) {
        if let Ok(src) = std::fs::read_to_string(dir.join("userscripts").join(format!("{}.user.js", us.id))) {
            scripts.push(src);
        }
    }
    (pages, scripts)
}

impl Browser {
    fn changed(&self) -> Result<(), String> {
        self.announce()?;
        self.persist()
    }

    pub fn install_extension(&self, input: &str) -> Result<String, String> {
        let input = input.trim();
        let last = input.split(['?', '#']).next().unwrap_or("").trim_end_matches('/').rsplit('/').next().unwrap_or("");
        if !is_id(last) || (last != input && !input.contains("://")) {
            return Err("Not a store link or extension id".into());
        }
        let id = last.to_string();
        let bytes = self.http.download(&env("BU_STORE_URL", STORE).replace("{id}", &id))?;
        let files = crate::zip::read_archive(&bytes).map_err(|e| format!("The package cannot be read: {e}"))?;
        let file = |name: &str| {
            files.iter().find(|(n, _)| n.trim_start_matches('/') == name).map(|(_, d)| String::from_utf8_lossy(d).into_owned())
        };
        let m = file("manifest.json").ok_or("The package has no manifest.json")?;
        let m = json::parse(m.trim_start_matches('\u{feff}')).map_err(|e| format!("The manifest cannot be read: {e}"))?;
        let locale = str_of(&m, "default_locale");
        let messages =
            file(&format!("_locales/{locale}/messages.json")).and_then(|t| json::parse(t.trim_start_matches('\u{feff}')).ok());
        let text = |key: &str| {
            let v = str_of(&m, key);
            let name = v.strip_prefix("__MSG_").and_then(|v| v.strip_suffix("__"));
            let found = name.and_then(|n| match &messages {
                Some(Json::Obj(all)) => all.iter().find(|(k, _)| k.eq_ignore_ascii_case(n)).map(|(_, e)| str_of(e, "message")),
                _ => None,
            });
            found.unwrap_or(v)
        };
        let name = text("name");
        if name.is_empty() {
            return Err("The manifest has no name".into());
        }
        let dir = self.dir.join("extensions").join(&id);
        let _ = std::fs::remove_dir_all(&dir);
        for (n, data) in &files {
            if let Some(p) = inside(&dir, n).filter(|_| !n.ends_with('/')) {
                std::fs::create_dir_all(p.parent().unwrap()).and_then(|_| std::fs::write(&p, data)).map_err(|e| e.to_string())?;
            }
        }
        let mut background = text_at(&m, &["background", "page"]);
        let mut workers = strings(path_at(&m, &["background", "scripts"]));
        workers.extend(text_at(&m, &["background", "service_worker"]));
        if background.is_none() && !workers.is_empty() {
            let tags: String =
                workers.iter().map(|w| format!("<script src=\"/{}\"></script>", w.trim_start_matches('/'))).collect();
            std::fs::write(dir.join(BACKGROUND), format!("<!doctype html><meta charset=\"utf-8\">{tags}"))
                .map_err(|e| e.to_string())?;
            background = Some(BACKGROUND.to_string());
        }
        let content = m
            .get("content_scripts")
            .and_then(Json::as_arr)
            .map_or(vec![], |a| a.iter().flat_map(|c| strings(c.get("js"))).collect());
        let mut hosts = vec![];
        for r in path_at(&m, &["declarative_net_request", "rule_resources"]).and_then(Json::as_arr).cloned().unwrap_or_default() {
            let rules =
                file(str_of(&r, "path").trim_start_matches('/')).and_then(|t| json::parse(t.trim_start_matches('\u{feff}')).ok());
            for rule in rules.as_ref().and_then(Json::as_arr).into_iter().flatten() {
                let filter = path_at(rule, &["condition", "urlFilter"]).and_then(Json::as_str).unwrap_or("");
                let block = path_at(rule, &["action", "type"]).and_then(Json::as_str).map_or(true, |t| t == "block");
                if let (Some(h), true) = (filter.strip_prefix("||").and_then(|f| f.strip_suffix('^')), block) {
                    hosts.push(h.to_lowercase());
                }
            }
        }
        let ext = Ext {
            id: id.clone(),
            name,
            version: str_of(&m, "version"),
            description: text("description"),
            enabled: true,
            popup: text_at(&m, &["action", "default_popup"]).or_else(|| text_at(&m, &["browser_action", "default_popup"])),
            options: text_at(&m, &["options_ui", "page"]).or_else(|| text_at(&m, &["options_page"])),
            background,
            content,
            hosts,
        };
        {
            let mut st = self.lock();
            st.exts.retain(|e| e.id != id);
            st.exts.push(ext);
        }
        self.changed()?;
        Ok(id)
    }

    pub fn extensions(&self) -> Vec<u8> {
        let st = self.lock();
        let mut w = W::default();
        w.i32(st.exts.len() as i32);
        for e in &st.exts {
            w.str(&e.id).str(&e.name).str(&e.version).str(&e.description);
            w.bool(e.enabled).bool(e.popup.is_some()).bool(e.options.is_some());
        }
        w.0
    }

    pub fn set_extension_enabled(&self, id: &str, on: bool) -> Result<(), String> {
        {
            let mut st = self.lock();
            let ext = st.exts.iter_mut().find(|e| e.id == id).ok_or("No such extension")?;
            ext.enabled = on;
        }
        self.changed()
    }

    pub fn remove_extension(&self, id: &str) -> Result<(), String> {
        {
            let mut st = self.lock();
            let before = st.exts.len();
            st.exts.retain(|e| e.id != id);
            if st.exts.len() == before {
                return Err("No such extension".into());
            }
        }
        let _ = std::fs::remove_dir_all(self.dir.join("extensions").join(id));
        self.changed()
    }

    /// A file of an enabled extension by its https://<id>.bu-ext.invalid/<path> address.
    pub fn extension_resource(&self, url: &str) -> Option<(String, Vec<u8>)> {
        let id = host_of(url)?.strip_suffix(DOMAIN)?.to_string();
        if !self.lock().exts.iter().any(|e| e.id == id && e.enabled) {
            return None;
        }
        let rest = url.split_once("://")?.1;
        let path = decode(rest.split(['?', '#']).next()?.split_once('/')?.1);
        if path == "__bu.js" {
            return Some(("text/javascript".into(), API.as_bytes().to_vec()));
        }
        let mut data = std::fs::read(inside(&self.dir.join("extensions").join(&id), &path)?).ok()?;
        let mime = mime(&path);
        if mime == "text/html" {
            // Extension pages get the chrome.* calls before their own scripts.
            let text = String::from_utf8_lossy(&data).into_owned();
            let lower = text.to_lowercase();
            let at = lower
                .find("<head>")
                .map(|i| i + 6)
                .or_else(|| lower.starts_with("<!doctype").then(|| lower.find('>').unwrap() + 1));
            let at = at.unwrap_or(0);
            data = format!("{}<script src=\"/__bu.js\"></script>{}", &text[..at], &text[at..]).into_bytes();
        }
        Some((mime.into(), data))
    }

    pub fn install_user_script(&self, url: &str) -> Result<String, String> {
        let url = url.trim();
        if !url.contains("://") {
            return Err("Not a script address".into());
        }
        let src = String::from_utf8_lossy(&self.http.download(url)?).into_owned();
        let mut meta = vec![];
        let mut inside_block = false;
        for line in src.lines().map(str::trim) {
            if line.starts_with("// ==UserScript==") {
                inside_block = true;
            } else if line.starts_with("// ==/UserScript==") {
                break;
            } else if let (true, Some(rest)) = (inside_block, line.strip_prefix("//")) {
                let rest = rest.trim();
                if let Some((k, v)) = rest.strip_prefix('@').and_then(|r| r.split_once(char::is_whitespace)) {
                    meta.push((k.to_string(), v.trim().to_string()));
                }
            }
        }
        let get = |k: &str| meta.iter().find(|(m, _)| m == k).map(|(_, v)| v.clone()).unwrap_or_default();
        let name = get("name");
        if name.is_empty() {
            return Err("The script has no @name in its // ==UserScript== block".into());
        }
        let id: String = name.to_lowercase().chars().map(|c| if c.is_alphanumeric() { c } else { '-' }).collect();
        let id = id.split('-').filter(|p| !p.is_empty()).collect::<Vec<_>>().join("-");
        let dir = self.dir.join("userscripts");
        std::fs::create_dir_all(&dir)
            .and_then(|_| std::fs::write(dir.join(format!("{id}.user.js")), &src))
            .map_err(|e| e.to_string())?;
        let script = Script { id: id.clone(), name, version: get("version"), description: get("description"), enabled: true };
        {
            let mut st = self.lock();
            st.scripts.retain(|u| u.id != id);
            st.scripts.push(script);
        }
        self.changed()?;
        Ok(id)
    }

    pub fn user_scripts(&self) -> Vec<u8> {
        let st = self.lock();
        let mut w = W::default();
        w.i32(st.scripts.len() as i32);
        for u in &st.scripts {
            w.str(&u.id).str(&u.name).str(&u.version).str(&u.description).bool(u.enabled);
        }
        w.0
    }

    pub fn set_user_script_enabled(&self, id: &str, on: bool) -> Result<(), String> {
        {
            let mut st = self.lock();
            st.scripts.iter_mut().find(|u| u.id == id).ok_or("No such user script")?.enabled = on;
        }
        self.changed()
    }

    pub fn remove_user_script(&self, id: &str) -> Result<(), String> {
        {
            let mut st = self.lock();
            let before = st.scripts.len();
            st.scripts.retain(|u| u.id != id);
            if st.scripts.len() == before {
                return Err("No such user script".into());
            }
        }
        let _ = std::fs::remove_file(self.dir.join("userscripts").join(format!("{id}.user.js")));
        self.changed()
    }
}

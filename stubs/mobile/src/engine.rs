//! The browser state behind one lock: tabs, history, bookmarks, the blocker, sync and what is
//! kept in the data folder. Host and SyncHttp calls are made with the lock released.

use crate::addons::{self, Ext, Script};
use crate::ffi::{Host, Http, Target, W};
use crate::json::{self, quote, Json};
use std::collections::HashSet;
use std::path::PathBuf;
use std::sync::{Mutex, MutexGuard};

pub fn env(key: &str, default: &str) -> String {
    std::env::var(key).ok().filter(|v| !v.is_empty()).unwrap_or_else(|| default.to_string())
}

pub fn now() -> u64 {
    std::time::SystemTime::now().duration_since(std::time::UNIX_EPOCH).map(|d| d.as_secs()).unwrap_or(0)
}

pub fn random() -> u64 {
    use std::hash::{BuildHasher, Hasher};
    static COUNT: std::sync::atomic::AtomicU64 = std::sync::atomic::AtomicU64::new(0);
    let mut h = std::collections::hash_map::RandomState::new().build_hasher();
    h.write_u128(std::time::SystemTime::now().duration_since(std::time::UNIX_EPOCH).map(|d| d.as_nanos()).unwrap_or(0));
    h.write_u64(COUNT.fetch_add(1, std::sync::atomic::Ordering::Relaxed));
    h.write_u32(std::process::id());
    h.finish()
}

/// The host of an http(s)-like URL, lowercased, without user info or port.
pub fn host_of(url: &str) -> Option<String> {
    let rest = url.split_once("://")?.1;
    let auth = rest.split(['/', '?', '#']).next()?;
    let auth = auth.rsplit('@').next()?;
    let host = if auth.starts_with('[') { auth.split(']').next()?.trim_start_matches('[') } else { auth.split(':').next()? };
    Some(host.to_lowercase()).filter(|h| !h.is_empty())
}

fn encode(s: &str) -> String {
    s.bytes()
        .map(|b| match b {
            b'A'..=b'Z' | b'a'..=b'z' | b'0'..=b'9' | b'-' | b'_' | b'.' | b'~' => (b as char).to_string(),
            b' ' => "+".into(),
            _ => format!("%{b:02X}"),
        })
        .collect()
}

pub fn s(v: &str) -> Json {
    Json::Str(v.to_string())
}

pub fn obj(fields: Vec<(&str, Json)>) -> Json {
    Json::Obj(fields.into_iter().map(|(k, v)| (k.to_string(), v)).collect())
}

pub fn str_of(j: &Json, key: &str) -> String {
    j.get(key).and_then(Json::as_str).unwrap_or_default().to_string()
}

fn arr(j: &Json, key: &str) -> Vec<Json> {
    j.get(key).and_then(Json::as_arr).cloned().unwrap_or_default()
}

#[derive(Clone)]
pub struct Link {
    url: String,
    title: String,
}

impl Link {
    fn json(&self) -> Json {
        obj(vec![("url", s(&self.url)), ("title", s(&self.title))])
    }
    fn parse(j: &Json) -> Link {
        Link { url: str_of(j, "url"), title: str_of(j, "title") }
    }
}

fn links(j: &Json, key: &str) -> Vec<Link> {
    arr(j, key).iter().map(Link::parse).filter(|l| !l.url.is_empty()).collect()
}

struct Tab {
    id: u64,
    url: Option<String>,
    title: String,
    loading: bool,
    private: bool,
    back: Vec<String>,
    fwd: Vec<String>,
    blocked: u32,
}

impl Tab {
    /// Records a move to `url`, read as back or forward when it is the neighbouring entry.
    fn visit(&mut self, url: &str) {
        if self.url.as_deref() == Some(url) {
            return;
        }
        let cur = self.url.take();
        if self.back.last().map(String::as_str) == Some(url) {
            self.back.pop();
            self.fwd.extend(cur);
        } else if self.fwd.last().map(String::as_str) == Some(url) {
            self.fwd.pop();
            self.back.extend(cur);
        } else {
            self.back.extend(cur);
            self.fwd.clear();
        }
        self.url = Some(url.to_string());
        self.title.clear();
    }
}

struct Visit {
    url: String,
    title: String,
    at: u64,
}

struct Device {
    name: String,
    time: u64,
    tabs: Vec<Link>,
}

#[derive(Default)]
pub struct State {
    tabs: Vec<Tab>,
    active: Option<u64>,
    next_id: u64,
    session: Vec<Link>,
    session_active: usize,
    history: Vec<Visit>,
    bookmarks: Vec<Link>,
    blocking: bool,
    exempt: Vec<String>,
    hosts: HashSet<String>,
    lists_at: Option<u64>,
    pub exts: Vec<Ext>,
    pub scripts: Vec<Script>,
    popup: Option<String>,
    storage: Vec<(String, Vec<(String, Json)>)>,
    code: Option<String>,
    last_sync: Option<u64>,
    last_error: Option<String>,
    devices: Vec<Device>,
    synced: String,
}

enum Cmd {
    Open(u64, String, bool),
    Close(u64),
    Show(Option<u64>),
    Nav(u64, String),
    Back(u64),
    Fwd(u64),
    Reload(u64),
}

pub struct Browser {
    st: Mutex<State>,
    pub dir: PathBuf,
    name: String,
    relay: Option<String>,
    device: String,
    host: Host,
    pub http: Http,
}

impl State {
    fn tab(&mut self, id: u64) -> Option<&mut Tab> {
        self.tabs.iter_mut().find(|t| t.id == id)
    }
    fn active_tab(&self) -> Option<&Tab> {
        self.tabs.iter().find(|t| Some(t.id) == self.active)
    }
    fn add_tab(&mut self, url: &str, private: bool) -> u64 {
        self.next_id += 1;
        let id = self.next_id;
        let tab = Tab { id, url: None, title: String::new(), loading: false, private, back: vec![], fwd: vec![], blocked: 0 };
        self.tabs.push(tab);
        self.tab(id).unwrap().visit(url);
        id
    }
    /// Removes a tab; when it was the active one, the neighbour that takes its place is shown.
    fn remove_tab(&mut self, id: u64, cmds: &mut Vec<Cmd>) {
        let Some(i) = self.tabs.iter().position(|t| t.id == id) else { return };
        self.tabs.remove(i);
        cmds.push(Cmd::Close(id));
        if self.active == Some(id) {
            self.active = self.tabs.get(i).or(self.tabs.last()).map(|t| t.id);
            cmds.push(Cmd::Show(self.active));
        }
    }
    fn fingerprint(&self) -> String {
        let tabs = self.tabs.iter().filter(|t| !t.private).filter_map(|t| t.url.clone());
        let marks = self.bookmarks.iter().map(|b| format!("{}\t{}", b.url, b.title));
        tabs.chain(["".into()]).chain(marks).collect::<Vec<_>>().join("\n")
    }
    fn listed(&self, host: &str) -> bool {
        let ext_hosts = self.exts.iter().filter(|e| e.enabled).flat_map(|e| e.hosts.iter());
        let blocked = |h: &str| self.hosts.contains(h) || ext_hosts.clone().any(|x| x == h);
        let mut h = host;
        loop {
            if blocked(h) {
                return true;
            }
            match h.split_once('.') {
                Some((_, parent)) if parent.contains('.') => h = parent,
                _ => return false,
            }
        }
    }
}

impl Browser {
    pub fn new(dir: String, name: String, relay: Option<String>, host: Host, http: Http) -> Result<Browser, String> {
        let dir = PathBuf::from(dir);
        std::fs::create_dir_all(&dir).map_err(|e| format!("Cannot use the data folder: {e}"))?;
        let id_file = dir.join("device-id");
        let device = match std::fs::read_to_string(&id_file) {
            Ok(id) if !id.trim().is_empty() => id.trim().to_string(),
            _ => {
                let id = format!("{:016x}", random());
                std::fs::write(&id_file, &id).map_err(|e| e.to_string())?;
                id
            }
        };
        let mut st = State { blocking: true, ..Default::default() };
        if let Ok(text) = std::fs::read_to_string(dir.join("state.json")) {
            load(&mut st, &json::parse(&text)?);
        }
        let relay = relay.filter(|r| !r.trim().is_empty());
        Ok(Browser { st: Mutex::new(st), dir, name, relay, device, host, http })
    }

    pub fn lock(&self) -> MutexGuard<'_, State> {
        self.st.lock().unwrap_or_else(|e| e.into_inner())
    }

    fn run(&self, cmds: Vec<Cmd>) -> Result<(), String> {
        for c in cmds {
            match c {
                Cmd::Open(id, url, private) => self.host.open_view(id, &url, private),
                Cmd::Close(id) => self.host.close_view(id),
                Cmd::Show(id) => self.host.show(id),
                Cmd::Nav(id, url) => self.host.navigate(id, &url),
                Cmd::Back(id) => self.host.go_back(id),
                Cmd::Fwd(id) => self.host.go_forward(id),
                Cmd::Reload(id) => self.host.reload(id),
            }?;
        }
        Ok(())
    }

    /// Tells the host the enabled extensions' background pages and the page scripts.
    pub fn announce(&self) -> Result<(), String> {
        let (pages, scripts) = addons::announced(&self.lock(), &self.dir);
        self.host.set_backgrounds(&pages)?;
        self.host.set_page_scripts(&scripts)
    }

    pub fn post(&self, target: &Target, script: &str) -> Result<(), String> {
        self.host.post_to_page(target, script)
    }

    // Tabs and navigation.

    fn home() -> String {
        env("BU_HOME_URL", "about:blank")
    }

    pub fn open_tab(&self, url: Option<String>, private: bool) -> Result<u64, String> {
        let url = url.filter(|u| !u.trim().is_empty()).unwrap_or_else(Self::home);
        let id = {
            let mut st = self.lock();
            let id = st.add_tab(&url, private);
            st.active = Some(id);
            id
        };
        self.run(vec![Cmd::Open(id, url, private), Cmd::Show(Some(id))])?;
        Ok(id)
    }

    pub fn open(&self, url: &str, new_tab: bool) -> Result<(), String> {
        let cmd = {
            let mut st = self.lock();
            let private = st.active_tab().map(|t| t.private).unwrap_or(false);
            match st.active.filter(|_| !new_tab) {
                Some(id) => {
                    let t = st.tab(id).unwrap();
                    t.visit(url);
                    t.loading = true;
                    Cmd::Nav(id, url.to_string())
                }
                None => Cmd::Open(0, url.to_string(), private),
            }
        };
        match cmd {
            Cmd::Open(_, url, private) => self.open_tab(Some(url), private).map(drop),
            cmd => self.run(vec![cmd]),
        }
    }

    pub fn submit(&self, input: &str, new_tab: bool) -> Result<(), String> {
        let input = input.trim();
        if input.is_empty() {
            return Err("Type an address or something to search for".into());
        }
        let scheme = input.split_once(':').map_or(false, |(s, rest)| {
            s.chars().next().map_or(false, |c| c.is_ascii_alphabetic())
                && s.chars().all(|c| c.is_ascii_alphanumeric() || "+.-".contains(c))
                && !rest.is_empty()
                && !input.contains(char::is_whitespace)
        });
        let url = if looks_like_domain(input) && !input.contains("://") {
            format!("https://{input}")
        } else if scheme {
            input.to_string()
        } else {
            env("BU_SEARCH_URL", "https://duckduckgo.com/?q=") + &encode(input)
        };
        self.open(&url, new_tab)
    }

    pub fn activate(&self, id: u64) -> Result<(), String> {
        {
            let mut st = self.lock();
            if st.tab(id).is_none() {
                return Ok(());
            }
            st.active = Some(id);
        }
        self.run(vec![Cmd::Show(Some(id))])
    }

    pub fn close_tab(&self, id: u64) -> Result<(), String> {
        let mut cmds = vec![];
        self.lock().remove_tab(id, &mut cmds);
        self.run(cmds)
    }

    pub fn close_private_tabs(&self) -> Result<(), String> {
        let mut cmds = vec![];
        {
            let mut st = self.lock();
            let ids: Vec<u64> = st.tabs.iter().filter(|t| t.private).map(|t| t.id).collect();
            let was_private = st.active_tab().map_or(false, |t| t.private);
            for id in ids {
                st.tabs.retain(|t| t.id != id);
                cmds.push(Cmd::Close(id));
            }
            if was_private {
                st.active = st.tabs.last().map(|t| t.id);
                cmds.push(Cmd::Show(st.active));
            }
        }
        self.run(cmds)
    }

    pub fn move_tab(&self, id: u64, to: usize) -> Result<(), String> {
        let mut st = self.lock();
        if let Some(i) = st.tabs.iter().position(|t| t.id == id) {
            let tab = st.tabs.remove(i);
            let to = to.min(st.tabs.len());
            st.tabs.insert(to, tab);
        }
        Ok(())
    }

    fn on_active(&self, f: impl FnOnce(&mut Tab) -> Option<Cmd>) -> Result<(), String> {
        let cmd = {
            let mut st = self.lock();
            let Some(id) = st.active else { return Ok(()) };
            st.tab(id).and_then(f)
        };
        self.run(cmd.into_iter().collect())
    }

    pub fn go_back(&self) -> Result<(), String> {
        self.on_active(|t| {
            let prev = t.back.pop()?;
            t.fwd.extend(t.url.replace(prev));
            Some(Cmd::Back(t.id))
        })
    }

    pub fn go_forward(&self) -> Result<(), String> {
        self.on_active(|t| {
            let next = t.fwd.pop()?;
            t.back.extend(t.url.replace(next));
            Some(Cmd::Fwd(t.id))
        })
    }

    pub fn reload(&self) -> Result<(), String> {
        self.on_active(|t| Some(Cmd::Reload(t.id)))
    }

    pub fn go_home(&self) -> Result<(), String> {
        self.open(&Self::home(), false)
    }

    pub fn on_load(&self, tab: u64, url: &str, started: bool) -> Result<(), String> {
        let mut st = self.lock();
        let Some(t) = st.tab(tab) else { return Ok(()) };
        t.visit(url);
        t.loading = started;
        let (private, title) = (t.private, t.title.clone());
        if !started && !private && (url.starts_with("http://") || url.starts_with("https://")) {
            st.history.retain(|v| v.url != url);
            st.history.push(Visit { url: url.to_string(), title, at: now() });
        }
        Ok(())
    }

    pub fn on_title_changed(&self, tab: u64, title: &str) -> Result<(), String> {
        let mut st = self.lock();
        let Some(t) = st.tab(tab) else { return Ok(()) };
        t.title = title.to_string();
        let (url, private) = (t.url.clone(), t.private);
        if let (Some(url), false) = (url, private) {
            st.history.iter_mut().filter(|v| v.url == url).for_each(|v| v.title = title.to_string());
        }
        Ok(())
    }

    pub fn on_new_window(&self, tab: u64, url: &str) -> Result<(), String> {
        let private = self.lock().tab(tab).map_or(false, |t| t.private);
        self.open_tab(Some(url.to_string()), private).map(drop)
    }

    pub fn state(&self) -> Vec<u8> {
        let st = self.lock();
        let mut w = W::default();
        w.i32(st.tabs.len() as i32);
        for t in &st.tabs {
            w.u64(t.id).str(&t.title).opt_str(t.url.as_deref()).bool(t.loading).bool(t.private);
        }
        let active = st.active_tab();
        let url = active.and_then(|t| t.url.as_deref());
        w.opt_u64(st.active).opt_str(url);
        w.bool(url.map_or(false, |u| u.starts_with("https://")));
        w.bool(active.map_or(false, |t| !t.back.is_empty()));
        w.bool(active.map_or(false, |t| !t.fwd.is_empty()));
        w.bool(url.map_or(false, |u| st.bookmarks.iter().any(|b| b.url == u)));
        w.0
    }

    // History, bookmarks and suggestions.

    pub fn history(&self, query: &str, limit: usize) -> Vec<u8> {
        let st = self.lock();
        let q = query.trim().to_lowercase();
        let rows: Vec<&Visit> = st
            .history
            .iter()
            .rev()
            .filter(|v| v.url.to_lowercase().contains(&q) || v.title.to_lowercase().contains(&q))
            .take(limit)
            .collect();
        let mut w = W::default();
        w.i32(rows.len() as i32);
        rows.iter().for_each(|v| {
            w.str(&v.url).str(&v.title).u64(v.at);
        });
        w.0
    }

    pub fn clear_history(&self) -> Result<(), String> {
        self.lock().history.clear();
        Ok(())
    }

    pub fn toggle_bookmark(&self) -> Result<bool, String> {
        let mut st = self.lock();
        let (url, title) = match st.active_tab() {
            Some(Tab { url: Some(u), title, .. }) => (u.clone(), title.clone()),
            _ => return Err("There is no page to bookmark".into()),
        };
        let had = st.bookmarks.len();
        st.bookmarks.retain(|b| b.url != url);
        if st.bookmarks.len() == had {
            st.bookmarks.insert(0, Link { url, title });
        }
        Ok(st.bookmarks.len() > had)
    }

    pub fn remove_bookmark(&self, url: &str) -> Result<(), String> {
        self.lock().bookmarks.retain(|b| b.url != url);
        Ok(())
    }

    pub fn bookmarks(&self) -> Vec<u8> {
        let st = self.lock();
        let mut w = W::default();
        w.i32(st.bookmarks.len() as i32);
        st.bookmarks.iter().for_each(|b| {
            w.str(&b.url).str(&b.title);
        });
        w.0
    }

    pub fn suggest(&self, input: &str, limit: usize) -> Vec<u8> {
        let st = self.lock();
        let q = input.trim().to_lowercase();
        let search = env("BU_SEARCH_URL", "https://duckduckgo.com/?q=") + &encode(input.trim());
        let mut rows = vec![(true, input.trim().to_string(), search)];
        let found = st.bookmarks.iter().map(|b| (&b.url, &b.title)).chain(st.history.iter().rev().map(|v| (&v.url, &v.title)));
        for (url, title) in found {
            if rows.len() >= limit {
                break;
            }
            let hit = url.to_lowercase().contains(&q) || title.to_lowercase().contains(&q);
            if hit && !q.is_empty() && !rows.iter().any(|r| !r.0 && &r.2 == url) {
                rows.push((false, if title.is_empty() { url.clone() } else { title.clone() }, url.clone()));
            }
        }
        rows.truncate(limit);
        let mut w = W::default();
        w.i32(rows.len() as i32);
        rows.iter().for_each(|(search, text, url)| {
            w.bool(*search).str(text).str(url);
        });
        w.0
    }

    // The blocker.

    pub fn set_blocker(&self, on: bool) -> Result<(), String> {
        self.lock().blocking = on;
        Ok(())
    }

    pub fn set_blocker_for_site(&self, host: &str, on: bool) -> Result<(), String> {
        let host = host.trim().to_lowercase();
        let mut st = self.lock();
        st.exempt.retain(|h| *h != host);
        if !on {
            st.exempt.push(host);
        }
        Ok(())
    }

    /// A list that cannot be fetched keeps the lists as they were (the call has no error to give).
    pub fn update_blocker_lists(&self) -> Result<(), String> {
        let mut hosts = HashSet::new();
        for url in env("BU_BLOCKLISTS", "").split(',').map(str::trim).filter(|u| !u.is_empty()) {
            let text = match self.http.download(url) {
                Ok(text) => text,
                Err(e) => {
                    eprintln!("mobile: block list {url}: {e}");
                    return Ok(());
                }
            };
            for line in String::from_utf8_lossy(&text).lines() {
                let line = line.split('#').next().unwrap_or("").trim();
                let host = match line.split_whitespace().collect::<Vec<_>>()[..] {
                    [h] if h.starts_with("||") && h.ends_with('^') => &h[2..h.len() - 1],
                    [h] if !h.starts_with('!') && !h.starts_with('[') => h,
                    [_, h] => h,
                    _ => continue,
                };
                if host.contains('.') && !host.contains(['/', '*', '$']) {
                    hosts.insert(host.to_lowercase());
                }
            }
        }
        let mut st = self.lock();
        st.hosts = hosts;
        st.lists_at = Some(now());
        Ok(())
    }

    fn site(st: &State, tab: u64, document: Option<&str>) -> Option<String> {
        document.and_then(host_of).or_else(|| st.tabs.iter().find(|t| t.id == tab)?.url.as_deref().and_then(host_of))
    }

    /// Whether to block the request.
    pub fn intercept(&self, tab: u64, url: &str, document: Option<&str>, main_frame: bool) -> bool {
        let mut st = self.lock();
        if main_frame {
            st.tab(tab).map(|t| t.blocked = 0);
            return false;
        }
        let site = Self::site(&st, tab, document);
        if !st.blocking || site.map_or(false, |s| st.exempt.contains(&s)) {
            return false;
        }
        let block = host_of(url).map_or(false, |h| st.listed(&h));
        if block {
            st.tab(tab).map(|t| t.blocked += 1);
        }
        block
    }

    pub fn blocker_info(&self, tab: u64) -> Vec<u8> {
        let st = self.lock();
        let exempt = Self::site(&st, tab, None).map_or(false, |s| st.exempt.contains(&s));
        let blocked = st.tabs.iter().find(|t| t.id == tab).map_or(0, |t| t.blocked);
        let mut w = W::default();
        w.bool(st.blocking).bool(exempt).i32(blocked as i32).opt_u64(st.lists_at);
        w.0
    }

    // Extensions and user scripts (see addons.rs) share these.

    pub fn extension_url(&self, id: &str, popup: bool) -> Option<String> {
        let mut st = self.lock();
        let ext = st.exts.iter().find(|e| e.id == id && e.enabled)?;
        let page = if popup { ext.popup.clone() } else { ext.options.clone() }?;
        if popup {
            st.popup = Some(id.to_string());
        }
        Some(addons::page_url(id, &page))
    }

    pub fn extension_popup_closed(&self) {
        self.lock().popup = None;
    }

    /// A page's message: storage and runtime.sendMessage; the reply is JSON.
    pub fn page_message(&self, from: Target, message: &str) -> String {
        let error = |e: &str| obj(vec![("error", s(e))]).to_json();
        let Ok(msg) = json::parse(message) else { return error("the message is not JSON") };
        let mut st = self.lock();
        let (area, ext) = match &from {
            Target::Tab(tab) => {
                let site = Self::site(&st, *tab, None).unwrap_or_default();
                match site.strip_suffix(".bu-ext.invalid") {
                    // An extension's own page open in a tab is that extension.
                    Some(id) => (id.to_string(), Some(id.to_string())),
                    None => (site, msg.get("extension").and_then(Json::as_str).map(str::to_string)),
                }
            }
            Target::Background(id) => (id.clone(), Some(id.clone())),
            Target::Panel => (st.popup.clone().unwrap_or_default(), st.popup.clone()),
        };
        let key = str_of(&msg, "key");
        match msg.get("api").and_then(Json::as_str) {
            Some("storage.get") => {
                let value = st.storage.iter().find(|(a, _)| *a == area).and_then(|(_, kv)| kv.iter().find(|(k, _)| *k == key));
                obj(vec![("value", value.map_or(Json::Null, |(_, v)| v.clone()))]).to_json()
            }
            Some("storage.set") => {
                if !st.storage.iter().any(|(a, _)| *a == area) {
                    st.storage.push((area.clone(), vec![]));
                }
                let kv = &mut st.storage.iter_mut().find(|(a, _)| *a == area).unwrap().1;
                kv.retain(|(k, _)| *k != key);
                kv.push((key, msg.get("value").cloned().unwrap_or(Json::Null)));
                obj(vec![("ok", Json::Bool(true))]).to_json()
            }
            Some("runtime.sendMessage") => {
                let target = ext.filter(|id| st.exts.iter().any(|e| e.id == *id && e.enabled && e.background.is_some()));
                let Some(id) = target else { return error("no background page to receive the message") };
                drop(st);
                let sender = match from {
                    Target::Tab(tab) => obj(vec![("tab", Json::Num(tab as f64))]),
                    _ => obj(vec![]),
                };
                let m = msg.get("message").cloned().unwrap_or(Json::Null).to_json();
                let script = format!("window.__buReceive && window.__buReceive({m}, {})", sender.to_json());
                match self.post(&Target::Background(id), &script) {
                    Ok(()) => obj(vec![("ok", Json::Bool(true))]).to_json(),
                    Err(e) => error(&e),
                }
            }
            Some(api) => error(&format!("unknown api {}", quote(api))),
            None => error("the message names no api"),
        }
    }

    // Sync.

    fn relay(&self) -> Result<String, String> {
        let relay = self.relay.clone().unwrap_or_else(|| env("BU_RELAY_URL", ""));
        let relay = relay.trim().trim_end_matches('/').to_string();
        if relay.is_empty() {
            Err("No sync relay is set".into())
        } else {
            Ok(relay)
        }
    }

    pub fn sync_turn_on(&self) -> Result<(), String> {
        self.relay()?;
        const ABC: &[u8] = b"ABCDEFGHIJKLMNOPQRSTUVWXYZ23456789";
        let mut r = random();
        let code: Vec<String> = (0..4)
            .map(|_| {
                (0..4)
                    .map(|_| {
                        if r < 34 {
                            r = random();
                        }
                        let c = ABC[(r % 34) as usize] as char;
                        r /= 34;
                        c
                    })
                    .collect()
            })
            .collect();
        self.set_code(code.join("-"));
        Ok(())
    }

    fn set_code(&self, code: String) {
        let mut st = self.lock();
        st.code = Some(code);
        st.last_error = None;
        st.synced.clear();
    }

    pub fn sync_join(&self, code: &str) -> Result<(), String> {
        let code = code.trim().to_uppercase();
        let blocks: Vec<&str> = code.split('-').collect();
        let ok = blocks.len() == 4
            && blocks.iter().all(|b| b.len() == 4 && b.bytes().all(|c| c.is_ascii_uppercase() || (b'2'..=b'9').contains(&c)));
        if !ok {
            return Err("That is not a sync code (four blocks of four letters and digits, like K7QM-2XPA-9RTD-HW3E)".into());
        }
        self.relay()?;
        self.set_code(code);
        Ok(())
    }

    pub fn sync_now(&self) -> Result<(), String> {
        let result = self.sync_once();
        if let Err(e) = &result {
            self.lock().last_error = Some(e.clone());
        }
        result
    }

    fn sync_once(&self) -> Result<(), String> {
        let relay = self.relay()?;
        let (code, record) = {
            let st = self.lock();
            let code = st.code.clone().ok_or("Sync is off")?;
            let tabs =
                st.tabs.iter().filter(|t| !t.private).filter_map(|t| Some(Link { url: t.url.clone()?, title: t.title.clone() }));
            let record = obj(vec![
                ("id", s(&self.device)),
                ("name", s(&self.name)),
                ("time", Json::Num(now() as f64)),
                ("tabs", Json::Arr(tabs.map(|l| l.json()).collect())),
                ("bookmarks", Json::Arr(st.bookmarks.iter().map(Link::json).collect())),
            ]);
            (code, record.to_json())
        };
        let group = format!("{relay}/{}", group(&code));
        self.http.put(&format!("{group}/{}", self.device), &code, record.as_bytes())?;
        let records = json::parse(&self.http.get(&group, &code)?).map_err(|e| format!("The relay's answer is not JSON: {e}"))?;
        let mut st = self.lock();
        st.devices.clear();
        for r in records.as_arr().ok_or("The relay's answer is not a list")? {
            if str_of(r, "id") == self.device {
                continue;
            }
            for b in links(r, "bookmarks") {
                if !st.bookmarks.iter().any(|x| x.url == b.url) {
                    st.bookmarks.push(b);
                }
            }
            let time = r.get("time").and_then(Json::as_f64).unwrap_or(0.0) as u64;
            st.devices.push(Device { name: str_of(r, "name"), time, tabs: links(r, "tabs") });
        }
        st.last_sync = Some(now());
        st.last_error = None;
        st.synced = st.fingerprint();
        Ok(())
    }

    pub fn has_unsynced_changes(&self) -> bool {
        let st = self.lock();
        st.code.is_some() && st.synced != st.fingerprint()
    }

    pub fn sync_turn_off(&self) -> Result<(), String> {
        let code = {
            let mut st = self.lock();
            st.devices.clear();
            st.last_error = None;
            st.code.take()
        };
        let Some(code) = code else { return Ok(()) };
        let relay = self.relay()?;
        self.http.delete(&format!("{relay}/{}/{}", group(&code), self.device), &code)
    }

    pub fn sync_info(&self) -> Vec<u8> {
        let st = self.lock();
        let mut w = W::default();
        w.bool(st.code.is_some()).opt_str(st.code.as_deref()).opt_str(st.code.as_deref()).opt_str(Some(&self.name));
        w.opt_u64(st.last_sync).opt_str(st.last_error.as_deref());
        w.i32(st.devices.len() as i32);
        for d in &st.devices {
            w.str(&d.name).u64(d.time).i32(d.tabs.len() as i32);
            d.tabs.iter().for_each(|l| {
                w.str(&l.url).str(&l.title);
            });
        }
        w.0
    }

    // The data folder.

    pub fn persist(&self) -> Result<(), String> {
        let text = {
            let st = self.lock();
            let tabs =
                st.tabs.iter().filter(|t| !t.private).filter_map(|t| Some(Link { url: t.url.clone()?, title: t.title.clone() }));
            let active = st.tabs.iter().filter(|t| !t.private && t.url.is_some()).position(|t| Some(t.id) == st.active);
            let strs = |v: &[String]| Json::Arr(v.iter().map(|x| s(x)).collect());
            let mut hosts: Vec<String> = st.hosts.iter().cloned().collect();
            hosts.sort();
            obj(vec![
                ("session", Json::Arr(tabs.map(|l| l.json()).collect())),
                ("active", active.map_or(Json::Null, |i| Json::Num(i as f64))),
                (
                    "history",
                    Json::Arr(
                        st.history
                            .iter()
                            .map(|v| obj(vec![("url", s(&v.url)), ("title", s(&v.title)), ("at", Json::Num(v.at as f64))]))
                            .collect(),
                    ),
                ),
                ("bookmarks", Json::Arr(st.bookmarks.iter().map(Link::json).collect())),
                ("blocking", Json::Bool(st.blocking)),
                ("exempt", strs(&st.exempt)),
                ("hosts", strs(&hosts)),
                ("listsAt", st.lists_at.map_or(Json::Null, |t| Json::Num(t as f64))),
                ("extensions", Json::Arr(st.exts.iter().map(Ext::json).collect())),
                ("scripts", Json::Arr(st.scripts.iter().map(Script::json).collect())),
                ("storage", Json::Obj(st.storage.iter().map(|(a, kv)| (a.clone(), Json::Obj(kv.clone()))).collect())),
                ("code", st.code.as_deref().map_or(Json::Null, s)),
                ("lastSync", st.last_sync.map_or(Json::Null, |t| Json::Num(t as f64))),
                (
                    "devices",
                    Json::Arr(
                        st.devices
                            .iter()
                            .map(|d| {
                                obj(vec![
                                    ("name", s(&d.name)),
                                    ("time", Json::Num(d.time as f64)),
                                    ("tabs", Json::Arr(d.tabs.iter().map(Link::json).collect())),
                                ])
                            })
                            .collect(),
                    ),
                ),
                ("synced", s(&st.synced)),
            ])
            .to_json()
        };
        let tmp = self.dir.join("state.json.tmp");
        std::fs::write(&tmp, text)
            .and_then(|_| std::fs::rename(&tmp, self.dir.join("state.json")))
            .map_err(|e| format!("Cannot save: {e}"))
    }

    pub fn restore_session(&self) -> Result<(), String> {
        let mut cmds = vec![];
        {
            let mut st = self.lock();
            let saved = std::mem::take(&mut st.session);
            let ids: Vec<u64> = saved
                .iter()
                .map(|l| {
                    let id = st.add_tab(&l.url, false);
                    st.tab(id).unwrap().title = l.title.clone();
                    cmds.push(Cmd::Open(id, l.url.clone(), false));
                    id
                })
                .collect();
            if let Some(id) = ids.get(st.session_active).or(ids.last()) {
                st.active = Some(*id);
                cmds.push(Cmd::Show(Some(*id)));
            }
        }
        if cmds.is_empty() {
            return self.open_tab(None, false).map(drop);
        }
        self.run(cmds)
    }
}

/// The relay group of a sync code: its first two blocks.
fn group(code: &str) -> &str {
    code.get(..9).unwrap_or(code)
}

fn looks_like_domain(input: &str) -> bool {
    if input.contains(char::is_whitespace) {
        return false;
    }
    let host = input.split(['/', '?', '#']).next().unwrap_or("");
    let host = host.split(':').next().unwrap_or("");
    let labels: Vec<&str> = host.split('.').collect();
    host == "localhost"
        || (labels.len() >= 2
            && labels.iter().all(|l| !l.is_empty() && l.chars().all(|c| c.is_alphanumeric() || c == '-'))
            && labels
                .last()
                .map_or(false, |t| t.chars().all(|c| c.is_alphabetic()) || labels.iter().all(|l| l.parse::<u8>().is_ok())))
}

fn load(st: &mut State, j: &Json) {
    st.session = links(j, "session");
    st.history = arr(j, "history")
        .iter()
        .map(|v| Visit {
            url: str_of(v, "url"),
            title: str_of(v, "title"),
            at: v.get("at").and_then(Json::as_f64).unwrap_or(0.0) as u64,
        })
        .collect();
    st.bookmarks = links(j, "bookmarks");
    st.blocking = j.get("blocking").and_then(Json::as_bool).unwrap_or(true);
    let strs = |key| arr(j, key).iter().filter_map(|v| v.as_str().map(str::to_string)).collect::<Vec<_>>();
    st.exempt = strs("exempt");
    st.hosts = strs("hosts").into_iter().collect();
    st.lists_at = j.get("listsAt").and_then(Json::as_f64).map(|t| t as u64);
    st.exts = arr(j, "extensions").iter().map(Ext::parse).collect();
    st.scripts = arr(j, "scripts").iter().map(Script::parse).collect();
    if let Some(Json::Obj(areas)) = j.get("storage") {
        st.storage = areas.iter().map(|(a, kv)| (a.clone(), if let Json::Obj(kv) = kv { kv.clone() } else { vec![] })).collect();
    }
    st.code = j.get("code").and_then(Json::as_str).map(str::to_string);
    st.last_sync = j.get("lastSync").and_then(Json::as_f64).map(|t| t as u64);
    st.devices = arr(j, "devices")
        .iter()
        .map(|d| Device {
            name: str_of(d, "name"),
            time: d.get("time").and_then(Json::as_f64).unwrap_or(0.0) as u64,
            tabs: links(d, "tabs"),
        })
        .collect();
    st.synced = str_of(j, "synced");
    st.session_active = j.get("active").and_then(Json::as_f64).unwrap_or(0.0) as usize;
}

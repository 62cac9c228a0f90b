/* STAND-IN for the native core cw_ffi (see cw.h): groups and deputies, nothing encrypted.
 * A group lives in <vault>/g/<index>; the admin publishes its roster to <relay>/g/<gid>/roster,
 * each member writes its messages to <relay>/g/<gid>/m/<member>.<n> (a ring of RING per member,
 * the latest n in g/<gid>/h/<member>), friend requests go to g/<gid>/f/<to>.<from> and their
 * acceptance to g/<gid>/a/<from>.<to>. Admission, leaving, names and removal notices travel as
 * typed messages on the 1:1 channel with the admin; a leaving or removal notice, or an admission
 * by invite, makes the next poll tick name the group as its sync target. */
#include "cw.h"

enum { GS_UPDATED = 1, GS_RELOADED, GS_CURRENT, GS_REMOVED, GS_UNPUBLISHED, GS_BOOTSTRAP, GS_QUARANTINED };

static void gfmt(G *g, W *w, int full) {
  char b[600], h[220];
  hexs(g->name, h);
  wraw(w, b, snprintf(b, sizeof b, "%s %s %ld %d %ld %ld %ld %ld %d %s\n", g->gid, g->admin, g->epoch,
                      full ? g->pend : 0, g->pubt, full ? g->sn : 0, full ? g->gaps : 0, full ? g->je : 0, g->disb, h));
  for (int i = 0; i < g->nm; i++) { hexs(g->m[i].name, h); wraw(w, b, snprintf(b, sizeof b, "m %s %s\n", g->m[i].id, h)); }
  if (!full) return;
  for (int i = 0; i < g->nc; i++) wraw(w, b, snprintf(b, sizeof b, "c %s %ld\n", g->cur[i].id, g->cur[i].n));
  for (int i = 0; i < g->nf; i++) wraw(w, b, snprintf(b, sizeof b, "f %s\n", g->f[i]));
  for (int i = 0; i < g->np; i++) { hexs(g->p[i].name, h); wraw(w, b, snprintf(b, sizeof b, "p %s %s\n", g->p[i].id, h)); }
}
static int gparse(const char *b, G *g) {
  char h[220], id[40];
  long v;
  memset(g, 0, sizeof *g);
  if (!b || sscanf(b, "%32s %32s %ld %d %ld %ld %ld %ld %d %219s", g->gid, g->admin, &g->epoch, &g->pend, &g->pubt,
                   &g->sn, &g->gaps, &g->je, &g->disb, h) != 10)
    return 0;
  unhexs(h, g->name, sizeof g->name);
  for (const char *l = strchr(b, '\n'); l && l[1]; l = strchr(l + 1, '\n')) {
    if (sscanf(l + 1, "m %32s %219s", id, h) == 2 && g->nm < MAXM) {
      strcpy(g->m[g->nm].id, id);
      unhexs(h, g->m[g->nm++].name, 100);
    } else if (sscanf(l + 1, "c %32s %ld", id, &v) == 2 && g->nc < MAXM) {
      strcpy(g->cur[g->nc].id, id);
      g->cur[g->nc++].n = v;
    } else if (sscanf(l + 1, "f %32s", id) == 1 && g->nf < MAXM) strcpy(g->f[g->nf++], id);
    else if (sscanf(l + 1, "p %32s %219s", id, h) == 2 && g->np < MAXM) {
      strcpy(g->p[g->np].id, id);
      unhexs(h, g->p[g->np++].name, 100);
    }
  }
  return 1;
}
static void gpath(E *e, int gi, char *p) { snprintf(p, PL, "%s/g/%d", e->vault, gi); }
int g_load(E *e, int gi, G *g) {
  char p[PL];
  if (!e->unlocked || gi < 0 || gi >= MAXG) return 0;
  gpath(e, gi, p);
  char *b = (char *)rfile(p, NULL);
  int ok = gparse(b, g);
  free(b);
  return ok;
}
static int g_save(E *e, int gi, G *g) {
  char p[PL];
  W w = {0};
  gpath(e, gi, p);
  gfmt(g, &w, 1);
  int r = wfile(p, w.d, w.n);
  free(w.d);
  return r == 0;
}
static void g_del(E *e, int gi) { char p[PL]; gpath(e, gi, p); unlink(p); }
static int g_free(E *e) {
  G g;
  for (int i = 0; i < MAXG; i++) if (!g_load(e, i, &g)) return i;
  return -1;
}
int g_byid(E *e, const char *gid, G *g) {
  for (int i = 0; i < MAXG; i++) if (g_load(e, i, g) && !strcmp(g->gid, gid)) return i;
  return -1;
}
int g_idx(G *g, const char *id) {
  for (int i = 0; i < g->nm; i++) if (!strcmp(g->m[i].id, id)) return i;
  return -1;
}
static void gdrop(G *g, int i) { memmove(&g->m[i], &g->m[i + 1], (g->nm - i - 1) * sizeof(Mem)); g->nm--; }
static int isadmin(E *e, G *g) { return !strcmp(g->admin, e->me); }
static int gget(E *e, St *st, int gi, G *g) {
  if (!need(e, st)) return 0;
  if (!g_load(e, gi, g)) { err(st, E_VAULT, "böyle bir grup yok (%d)", gi); return 0; }
  return 1;
}
static int gown(E *e, St *st, int gi, G *g) {
  if (!gget(e, st, gi, g)) return 0;
  if (!isadmin(e, g)) { err(st, E_VAULT, "bunu yalnız grubun yöneticisi yapabilir"); return 0; }
  return 1;
}
static int roster(E *e, const char *gid, G *r) {
  char rel[80];
  snprintf(rel, sizeof rel, "g/%s/roster", gid);
  char *b = (char *)rget(e, rel, NULL);
  int ok = gparse(b, r);
  free(b);
  return ok;
}
/* Publishes the roster; without network the change waits (group_has_pending_publish). */
static int publish(E *e, G *g) {
  char rel[80];
  W w = {0};
  g->pubt = NOW;
  gfmt(g, &w, 0);
  snprintf(rel, sizeof rel, "g/%s/roster", g->gid);
  int ok = online(e, NULL) && rput(e, rel, w.d, w.n);
  free(w.d);
  g->pend = !ok;
  return ok;
}
static int apply_names(E *e, G *g) {
  if (!isadmin(e, g) || !g->np) return 0;
  for (int i = 0, k; i < g->np; i++)
    if ((k = g_idx(g, g->p[i].id)) >= 0) strcpy(g->m[k].name, g->p[i].name);
  g->np = 0;
  g->epoch++;
  publish(e, g);
  return 1;
}
static void ftok(const char *gid, const char *a, const char *b, char *out) {
  if (strcmp(a, b) < 0) hhex(out, 32, gid, a, b);
  else hhex(out, 32, gid, b, a);
}
static int hasf(G *g, const char *id) {
  for (int i = 0; i < g->nf; i++) if (!strcmp(g->f[i], id)) return 1;
  return 0;
}
static void addf(G *g, const char *id) { if (!hasf(g, id) && g->nf < MAXM) strcpy(g->f[g->nf++], id); }

/* Compares the local group with the roster on the relay; adopts a newer one. */
static void gsync(E *e, int gi, G *g, W *o) {
  G r;
  C c;
  int have = roster(e, g->gid, &r), code;
  if (isadmin(e, g)) {
    apply_names(e, g);
    if (g->pend || !have) code = publish(e, g) ? GS_UPDATED : GS_UNPUBLISHED;
    else code = r.epoch < g->epoch ? GS_QUARANTINED : GS_CURRENT;
    g_save(e, gi, g);
  } else if (cbyid(e, g->admin, &c) < 0) code = GS_BOOTSTRAP;
  else if (!have) code = GS_UNPUBLISHED;
  else if (strcmp(r.admin, g->admin) || r.epoch < g->epoch) code = GS_QUARANTINED;
  else if (r.disb || g_idx(&r, e->me) < 0) { g_del(e, gi); code = GS_REMOVED; }
  else if (r.epoch == g->epoch) code = GS_CURRENT;
  else {
    code = g->epoch ? GS_UPDATED : GS_RELOADED;
    g->epoch = r.epoch; g->pubt = r.pubt; g->nm = r.nm;
    memcpy(g->m, r.m, sizeof r.m);
    strcpy(g->name, r.name);
    g_save(e, gi, g);
  }
  w32(o, code);
  if (code == GS_QUARANTINED) w64(o, r.epoch);
  if (code == GS_UPDATED || code == GS_RELOADED) { w64(o, g->epoch); w32(o, g->nm); }
}

/* ---- join requests: <vault>/jr, one contact index a line ---- */
static int jr_load(E *e, int *a) {
  char p[PL];
  int n = 0, off = 0, k;
  snprintf(p, PL, "%s/jr", e->vault);
  char *b = (char *)rfile(p, NULL);
  while (b && n < MAXC && sscanf(b + off, "%d%n", &a[n], &k) == 1) { n++; off += k; }
  free(b);
  return n;
}
void jr_set(E *e, int ci, int add) {
  int a[MAXC + 1], n = jr_load(e, a), m = 0;
  char p[PL], b[MAXC * 4 + 8];
  for (int i = 0; i < n; i++) if (a[i] != ci) m += snprintf(b + m, sizeof b - m, "%d\n", a[i]);
  if (add) m += snprintf(b + m, sizeof b - m, "%d\n", ci);
  snprintf(p, PL, "%s/jr", e->vault);
  wfile(p, b, m);
}

/* Typed messages from contact ci on the 1:1 channel that concern groups. */
void g_ctl(E *e, int ci, C *c, int type, const uint8_t *pl, size_t n) {
  char s[300], gid[40] = "", x[220] = "";
  long ep = 0;
  G g;
  int gi;
  if (type == 'J') { jr_set(e, ci, 1); return; }
  snprintf(s, sizeof s, "%.*s", (int)(n < 299 ? n : 299), (const char *)pl);
  sscanf(s, "%32s %219s %ld", gid, x, &ep);
  if (type == 'R') {   /* admitted: gid, admin, epoch */
    if (strcmp(x, c->id)) return;
    if ((gi = g_byid(e, gid, &g)) < 0) {
      if ((gi = g_free(e)) < 0) return;
      memset(&g, 0, sizeof g);
      strcpy(g.gid, gid);
      strcpy(g.admin, c->id);
      g.je = ep;
    }
    g_save(e, gi, &g);   /* the roster is read on the next sync, which the next poll tick asks for */
  }
  if ((type != 'L' && type != 'N' && type != 'K') || (gi = g_byid(e, gid, &g)) < 0) return;
  int mi = g_idx(&g, c->id);
  if (type != 'N') e->gmark |= 1 << gi;   /* left or removed: the next poll tick asks for a sync */
  if (type == 'L' && isadmin(e, &g) && mi > 0) {
    gdrop(&g, mi);
    g.epoch++;
    publish(e, &g);
    g_save(e, gi, &g);
  } else if (type == 'N' && isadmin(e, &g) && mi >= 0 && g.np < MAXM) {
    int k = 0;
    while (k < g.np && strcmp(g.p[k].id, c->id)) k++;
    strcpy(g.p[k].id, c->id);
    unhexs(x, g.p[k].name, 100);
    g.np += k == g.np;
    g_save(e, gi, &g);
  }
}
static int admit(E *e, St *st, int gi, int ci) {
  G g;
  C c;
  char b[120];
  if (!gown(e, st, gi, &g) || !copen(e, st, ci, &c)) return 0;
  if (!chan_ok(&c)) { err(st, E_NOCHAN, NULL); return 0; }
  if (g_idx(&g, c.id) >= 0) { err(st, E_VAULT, "bu kişi zaten grupta"); return 0; }
  if (g.nm >= MAXM) { err(st, E_VAULT, "grup dolu (%d üye)", MAXM); return 0; }
  if (!online(e, st)) return 0;
  strcpy(g.m[g.nm].id, c.id);
  g.m[g.nm++].name[0] = 0;
  g.epoch++;
  publish(e, &g);
  snprintf(b, sizeof b, "%s %s %ld", g.gid, e->me, g.epoch);
  if (!csend(e, st, ci, &c, 'R', b, strlen(b))) return 0;
  g_save(e, gi, &g);
  jr_set(e, ci, 0);
  return 1;
}
void g_admit_scoped(E *e, int gi, int ci) { if (admit(e, NULL, gi, ci)) e->gmark |= 1 << gi; }
int skipped_groups(E *e) {
  G g;
  C c;
  int n = 0;
  for (int i = 0; i < MAXG; i++) n += g_load(e, i, &g) && !isadmin(e, &g) && cbyid(e, g.admin, &c) < 0;
  return n;
}

EX uint8_t uniffi_cw_ffi_fn_method_engine_group_create(void *p, uint64_t now, St *st) {
  LOCK; G g = {0};
  int gi;
  (void)now;
  if (!need(e, st)) return 0;
  if ((gi = g_free(e)) < 0) { err(st, E_VAULT, "en çok %d grup olabilir", MAXG); return 0; }
  rnd(g.gid, 32);
  strcpy(g.admin, e->me);
  strcpy(g.m[0].id, e->me);
  g.nm = g.epoch = 1;
  publish(e, &g);
  g_save(e, gi, &g);
  return gi;
}
EX RB uniffi_cw_ffi_fn_method_engine_groups(void *p, St *st) {
  LOCK; W w = {0}, o = {0};
  G g;
  C c;
  int n = 0;
  (void)st;
  for (int gi = 0; gi < MAXG; gi++) {
    if (!g_load(e, gi, &g)) continue;
    int admin = isadmin(e, &g), ac = admin ? 0xFF : cbyid(e, g.admin, &c), me = g_idx(&g, e->me);
    long left = 30 - (NOW - g.pubt) / 86400;
    left = left < 0 ? 0 : left;
    w8(&w, gi); w8(&w, ac < 0 ? 0xFE : ac); w64(&w, g.epoch); w32(&w, g.nm); w8(&w, admin || ac >= 0); w64(&w, g.gaps);
    w8(&w, admin); w32(&w, admin ? left : 0); w8(&w, admin && left <= 7);
    w32(&w, g.nm);
    for (int i = 0; i < g.nm; i++) wstr(&w, g.m[i].name);
    W f = {0};
    for (int i = 0; i < g.nm; i++) if (i != me && (hasf(&g, g.m[i].id) || cbyid(e, g.m[i].id, &c) >= 0)) w8(&f, i);
    wblob(&w, f.d, f.n);
    free(f.d);
    w8(&w, me >= 0);
    if (me >= 0) w8(&w, me);
    wstr(&w, g.name);
    n++;
  }
  w32(&o, n);
  wraw(&o, w.d, w.n);
  free(w.d);
  return wrb(&o);
}
EX void uniffi_cw_ffi_fn_method_engine_group_admit(void *p, uint8_t gi, uint8_t ci, uint64_t now, St *st) {
  LOCK; (void)now;
  admit(e, st, gi, ci);
}
EX void uniffi_cw_ffi_fn_method_engine_group_join_request(void *p, uint32_t ci, St *st) {
  LOCK; C c;
  if (copen(e, st, ci, &c)) csend(e, st, ci, &c, 'J', NULL, 0);
}
EX RB uniffi_cw_ffi_fn_method_engine_group_join_reqs(void *p, St *st) {
  LOCK; int a[MAXC], n = e->unlocked ? jr_load(e, a) : 0, k = 0;
  W w = {0}, o = {0};
  C c;
  (void)st;
  for (int i = 0; i < n; i++) if (cload(e, a[i], &c)) { w32(&w, a[i]); k++; }
  w32(&o, k);
  wraw(&o, w.d, w.n);
  free(w.d);
  return wrb(&o);
}
EX void uniffi_cw_ffi_fn_method_engine_group_join_req_dismiss(void *p, uint8_t ci, St *st) {
  LOCK;
  if (need(e, st)) jr_set(e, ci, 0);
}
EX RB uniffi_cw_ffi_fn_method_engine_group_my_pk(void *p, uint8_t ac, St *st) {
  LOCK; C c;
  char h[33];
  unsigned v;
  if (ac == 0xFF) { if (!need(e, st)) return nil(); strcpy(h, e->me); }
  else if (copen(e, st, ac, &c)) hhex(h, 32, e->me, c.id, "grup-pk");
  else return nil();
  W w = {0};
  w32(&w, 16);
  for (int i = 0; i < 16 && sscanf(h + 2 * i, "%2x", &v) == 1; i++) w8(&w, v);
  return wrb(&w);
}
/* Appends to this member's message ring in the group folder. */
static int gpost(E *e, St *st, int gi, int type, const void *pl, size_t n) {
  G g;
  W w = {0};
  char rel[120], h[24];
  if (!gget(e, st, gi, &g)) return 0;
  if (g_idx(&g, e->me) < 0) { err(st, E_VAULT, "bu grubun üyesi değilsin"); return 0; }
  if (!online(e, st)) return 0;
  long s = g.sn + 1;
  w8(&w, type); w64(&w, g.epoch); wraw(&w, pl, n);
  snprintf(rel, sizeof rel, "g/%s/m/%s.%ld", g.gid, e->me, s);
  int ok = rput(e, rel, w.d, w.n);
  free(w.d);
  if (!ok) { err(st, E_NETWORK, "grup kutusuna yazılamadı"); return 0; }
  snprintf(rel, sizeof rel, "g/%s/h/%s", g.gid, e->me);
  rput(e, rel, h, snprintf(h, sizeof h, "%ld", s));
  snprintf(rel, sizeof rel, "g/%s/m/%s.%ld", g.gid, e->me, s - RING);
  rdel(e, rel);
  g.sn = s;
  g_save(e, gi, &g);
  return 1;
}
EX void uniffi_cw_ffi_fn_method_engine_group_send(void *p, uint8_t gi, RB tb, St *st) {
  LOCK; char *t = argstr(tb);
  gpost(e, st, gi, 'T', t, strlen(t));
  free(t);
}
EX uint32_t uniffi_cw_ffi_fn_method_engine_group_send_media(void *p, uint8_t gi, uint8_t mime, RB bb, St *st) {
  LOCK; size_t n;
  uint8_t *b = argblob(bb, &n);
  W w = {0};
  w8(&w, mime);
  wraw(&w, b, n);
  int ok = media_ok(st, mime, n) && gpost(e, st, gi, 'M', w.d, w.n);
  free(w.d); free(b);
  return ok ? (n + 16383) / 16384 : 0;
}
static long be64(const uint8_t *d) {
  uint64_t v = 0;
  for (int i = 0; i < 8; i++) v = v << 8 | d[i];
  return (long)v;
}
/* Friend acceptances addressed to this vault become contacts. */
static void pickup(E *e, G *g) {
  char names[MAXM][80], rel[120], tok[33];
  C c;
  int n, ci, k;
  snprintf(rel, sizeof rel, "g/%s/a", g->gid);
  n = rlist(e, rel, names, MAXM);
  for (int i = 0; i < n; i++) {
    const char *from = names[i] + 33;
    if (strncmp(names[i], e->me, 32) || names[i][32] != '.' || strlen(from) != 32) continue;
    if (cbyid(e, from, &c) < 0 && (ci = cfree(e)) >= 0) {
      ftok(g->gid, e->me, from, tok);
      k = g_idx(g, from);
      cnew(e, ci, from, tok, 3, 1, k >= 0 ? g->m[k].name : "");
    }
    snprintf(rel, sizeof rel, "g/%s/a/%s", g->gid, names[i]);
    rdel(e, rel);
  }
}
/* The next group with news, round robin; a cover tick when none has any. */
EX RB uniffi_cw_ffi_fn_method_engine_group_poll_tick(void *p, St *st) {
  LOCK; W w = {0};
  char rel[120];
  if (!need(e, st) || !online(e, st)) return nil();
  for (int k = 0; k < MAXG; k++) {
    int gi = (e->gtick + k) % MAXG, nms = 0, nmd = 0, dropped = 0;
    G g, r;
    W ms = {0}, md = {0};
    if (!g_load(e, gi, &g)) continue;
    apply_names(e, &g);
    pickup(e, &g);
    int have = roster(e, g.gid, &r), gone = have && (r.disb || g_idx(&r, e->me) < 0);
    int behind = (have && (r.epoch != g.epoch || gone)) || (e->gmark >> gi & 1);
    e->gmark &= ~(1 << gi);
    for (int i = 0; i < g.nm; i++) {
      if (!strcmp(g.m[i].id, e->me)) continue;
      snprintf(rel, sizeof rel, "g/%s/h/%s", g.gid, g.m[i].id);
      char *hd = (char *)rget(e, rel, NULL);
      long head = hd ? atol(hd) : 0, *cur = NULL, gap;
      free(hd);
      for (int j = 0; j < g.nc && !cur; j++) if (!strcmp(g.cur[j].id, g.m[i].id)) cur = &g.cur[j].n;
      if (!cur && g.nc < MAXM) { strcpy(g.cur[g.nc].id, g.m[i].id); g.cur[g.nc].n = 0; cur = &g.cur[g.nc++].n; }
      if (!cur) continue;
      long start = *cur + 1 > head - RING + 1 ? *cur + 1 : head - RING + 1;
      gap = start - *cur - 1;
      for (long n = start; n <= head; n++) {
        size_t len;
        snprintf(rel, sizeof rel, "g/%s/m/%s.%ld", g.gid, g.m[i].id, n);
        uint8_t *d = rget(e, rel, &len);
        *cur = n;
        long ep = d && len >= 9 ? be64(d + 1) : -1;
        if (ep < 0) gap++;
        else if (ep < g.je) ;   /* sent before this vault joined */
        else if (gone && ep > g.epoch) dropped++;
        else if (d[0] == 'T') { w8(&ms, i); w64(&ms, n); wblob(&ms, d + 9, len - 9); w64(&ms, gap); g.gaps += gap; gap = 0; nms++; }
        else if (d[0] == 'M' && len >= 10) { w8(&md, i); w8(&md, d[9]); wblob(&md, d + 10, len - 10); nmd++; }
        else dropped++;
        free(d);
      }
      g.gaps += gap;
    }
    int pf = !g_save(e, gi, &g);
    if (nms || nmd || behind || dropped) {
      w8(&w, gi); w8(&w, nmd > 0); w8(&w, 0);
      w32(&w, nms); wraw(&w, ms.d, ms.n); w32(&w, nmd); wraw(&w, md.d, md.n);
      w32(&w, 0); w32(&w, dropped); w8(&w, behind); w8(&w, pf); w8(&w, behind);
      if (behind) w8(&w, gi);
      e->gtick = gi + 1;
    }
    free(ms.d); free(md.d);
    if (w.n) {
      snprintf(e->recv_t, sizeof e->recv_t, "son grup turu: grup %d, %d mesaj, %d medya", gi, nms, nmd);
      return wrb(&w);
    }
  }
  w8(&w, 0); w8(&w, 0); w8(&w, 1); w32(&w, 0); w32(&w, 0); w32(&w, 0); w32(&w, 0); w8(&w, 0); w8(&w, 0); w8(&w, 0);
  return wrb(&w);
}
EX RB uniffi_cw_ffi_fn_method_engine_group_sync(void *p, uint8_t gi, uint64_t now, St *st) {
  LOCK; G g;
  W w = {0};
  (void)now;
  if (!gget(e, st, gi, &g)) return nil();
  gsync(e, gi, &g, &w);
  return wrb(&w);
}
EX void uniffi_cw_ffi_fn_method_engine_group_rename(void *p, uint8_t gi, RB nb, uint64_t now, St *st) {
  LOCK; G g;
  char *n = argstr(nb);
  (void)now;
  if (gown(e, st, gi, &g) && lim(st, n, 32, "grup adı")) {   /* GRUP_ADI_TAVANI_BAYT */
    strcpy(g.name, n);
    g.epoch++;
    publish(e, &g);
    g_save(e, gi, &g);
  }
  free(n);
}
/* true: published by the admin; false: sent to the admin, who publishes it. */
EX uint8_t uniffi_cw_ffi_fn_method_engine_group_set_my_name(void *p, uint8_t gi, RB nb, uint64_t now, St *st) {
  LOCK; G g;
  C c;
  char *n = argstr(nb), b[120], h[60];
  int r = 0, me, ci;
  (void)now;
  if (!gget(e, st, gi, &g) || !lim(st, n, 24, "grup içi ad")) ;   /* UYE_ADI_TAVANI_BAYT */
  else if ((me = g_idx(&g, e->me)) < 0) err(st, E_VAULT, "bu grubun üyesi değilsin");
  else if (isadmin(e, &g)) {
    strcpy(g.m[me].name, n);
    g.epoch++;
    publish(e, &g);
    g_save(e, gi, &g);
    r = 1;
  } else if ((ci = cbyid(e, g.admin, &c)) < 0) err(st, E_VAULT, "yöneticinin kişi kaydı yok");
  else {
    hexs(n, h);
    snprintf(b, sizeof b, "%s %s", g.gid, h);
    csend(e, st, ci, &c, 'N', b, strlen(b));
  }
  free(n);
  return r;
}
EX void uniffi_cw_ffi_fn_method_engine_bekleyen_uye_adini_uygula(void *p, uint64_t now, St *st) {
  LOCK; G g;
  (void)now;
  if (need(e, st))
    for (int gi = 0; gi < MAXG; gi++) if (g_load(e, gi, &g) && apply_names(e, &g)) g_save(e, gi, &g);
}
/* Returns whether the removed member was told on its 1:1 channel. */
EX uint8_t uniffi_cw_ffi_fn_method_engine_group_remove_member(void *p, uint8_t gi, uint8_t mi, uint64_t now, St *st) {
  LOCK; G g;
  C c;
  char id[33];
  int ci;
  (void)now;
  if (!gown(e, st, gi, &g)) return 0;
  if (mi == 0 || mi >= g.nm) { err(st, E_VAULT, mi ? "böyle bir üye yok" : "yönetici kendini çıkaramaz"); return 0; }
  strcpy(id, g.m[mi].id);
  gdrop(&g, mi);
  g.epoch++;
  publish(e, &g);
  g_save(e, gi, &g);
  return (ci = cbyid(e, id, &c)) >= 0 && csend(e, NULL, ci, &c, 'K', g.gid, 32);
}
/* Returns whether the admin was told. */
EX uint8_t uniffi_cw_ffi_fn_method_engine_group_leave(void *p, uint8_t gi, St *st) {
  LOCK; G g;
  C c;
  int ci;
  if (!gget(e, st, gi, &g)) return 0;
  if (isadmin(e, &g)) { err(st, E_VAULT, "yönetici gruptan ayrılamaz — grubu dağıt"); return 0; }
  int told = (ci = cbyid(e, g.admin, &c)) >= 0 && csend(e, NULL, ci, &c, 'L', g.gid, 32);
  g_del(e, gi);
  return told;
}
/* Returns whether the members were told; refuses when they cannot be, unless forced. */
EX uint8_t uniffi_cw_ffi_fn_method_engine_group_disband(void *p, uint8_t gi, uint64_t now, uint8_t force, St *st) {
  LOCK; G g;
  (void)now;
  if (!gown(e, st, gi, &g)) return 0;
  int others = g.nm > 1, net = online(e, NULL);
  if (others && !net && !force) {
    err(st, E_VAULT, "üyelere haber verilemiyor (ağ yok) — yalnız bu cihazdan silmek için zorla sil");
    return 0;
  }
  g.disb = 1;
  g.epoch++;
  int told = !others || publish(e, &g);
  g_del(e, gi);
  return told;
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_group_has_pending_publish(void *p, uint8_t gi, St *st) {
  LOCK; G g;
  (void)st;
  return g_load(e, gi, &g) && g.pend;
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_group_retry_publish(void *p, uint8_t gi, St *st) {
  LOCK; G g;
  if (!gget(e, st, gi, &g) || !g.pend || !online(e, st)) return 0;
  if (!publish(e, &g)) { err(st, E_NETWORK, "roster relay'e yazılamadı"); return 0; }
  g_save(e, gi, &g);
  return 1;
}
EX void uniffi_cw_ffi_fn_method_engine_group_friend_request(void *p, uint8_t gi, uint8_t mi, uint64_t now, St *st) {
  LOCK; G g;
  C c;
  char rel[120];
  int me;
  (void)now;
  if (!gget(e, st, gi, &g)) return;
  if ((me = g_idx(&g, e->me)) < 0 || mi >= g.nm || mi == me) err(st, E_VAULT, "geçersiz üye");
  else if (cbyid(e, g.m[mi].id, &c) >= 0) err(st, E_VAULT, "bu üye zaten kişilerinde");
  else if (online(e, st)) {
    snprintf(rel, sizeof rel, "g/%s/f/%s.%s", g.gid, g.m[mi].id, e->me);
    if (!rput(e, rel, "", 0)) err(st, E_NETWORK, "istek grup kutusuna yazılamadı");
    else { addf(&g, g.m[mi].id); g_save(e, gi, &g); }
  }
}
EX RB uniffi_cw_ffi_fn_method_engine_group_friend_requests(void *p, St *st) {
  LOCK; W w = {0}, o = {0};
  G g;
  C c;
  char names[MAXM][80], rel[120];
  int n = 0;
  (void)st;
  for (int gi = 0; gi < MAXG; gi++) {
    if (!g_load(e, gi, &g)) continue;
    snprintf(rel, sizeof rel, "g/%s/f", g.gid);
    int k = rlist(e, rel, names, MAXM);
    for (int i = 0, mi; i < k; i++) {
      if (strncmp(names[i], e->me, 32) || names[i][32] != '.') continue;
      if ((mi = g_idx(&g, names[i] + 33)) < 0 || cbyid(e, g.m[mi].id, &c) >= 0) continue;
      w8(&w, gi); w8(&w, mi); wstr(&w, g.m[mi].name);
      n++;
    }
  }
  w32(&o, n);
  wraw(&o, w.d, w.n);
  free(w.d);
  return wrb(&o);
}
EX uint32_t uniffi_cw_ffi_fn_method_engine_group_friend_accept(void *p, uint8_t gi, uint8_t mi, uint64_t now, St *st) {
  LOCK; G g;
  C c;
  char rel[120], tok[33];
  int ci;
  uint8_t *req;
  (void)now;
  if (!gget(e, st, gi, &g)) return 0;
  if (mi >= g.nm) { err(st, E_VAULT, "böyle bir üye yok"); return 0; }
  snprintf(rel, sizeof rel, "g/%s/f/%s.%s", g.gid, e->me, g.m[mi].id);
  if (!(req = rget(e, rel, NULL))) { err(st, E_VAULT, "bu üyeden bekleyen arkadaş isteği yok"); return 0; }
  free(req);
  if ((ci = cbyid(e, g.m[mi].id, &c)) >= 0) return ci;
  if ((ci = cfree(e)) < 0) { err(st, E_FULL, NULL); return 0; }
  if (!online(e, st)) return 0;
  snprintf(rel, sizeof rel, "g/%s/a/%s.%s", g.gid, g.m[mi].id, e->me);
  if (!rput(e, rel, "", 0)) { err(st, E_NETWORK, "kabul grup kutusuna yazılamadı"); return 0; }
  snprintf(rel, sizeof rel, "g/%s/f/%s.%s", g.gid, e->me, g.m[mi].id);
  rdel(e, rel);
  ftok(g.gid, e->me, g.m[mi].id, tok);
  cnew(e, ci, g.m[mi].id, tok, 3, 1, g.m[mi].name);
  addf(&g, g.m[mi].id);
  g_save(e, gi, &g);
  return ci;
}
EX void uniffi_cw_ffi_fn_method_engine_group_friend_reject(void *p, uint8_t gi, uint8_t mi, St *st) {
  LOCK; G g;
  char rel[120];
  (void)st;
  if (!g_load(e, gi, &g) || mi >= g.nm) return;
  snprintf(rel, sizeof rel, "g/%s/f/%s.%s", g.gid, e->me, g.m[mi].id);
  rdel(e, rel);
}

/* ---- deputies: 'D' seed (you are my deputy), 'd' (ended), 'W' seed (wipe) on the 1:1 channel ---- */
int dep_ctl(E *e, C *c, int type, const uint8_t *pl, size_t n) {
  char s[40];
  snprintf(s, sizeof s, "%.*s", (int)(n < 32 ? n : 32), (const char *)pl);
  if (type == 'D') { c->dep = DEP_ME; strcpy(c->seed, s); }
  else if (type == 'd') { c->dep = DEP_NONE; c->seed[0] = 0; }
  else if (type == 'W' && c->dep == DEP_THEY && *c->seed && !strcmp(s, c->seed)) {
    wipe(e);
    e->wipe_sig = 1;
    return 1;
  }
  return 0;
}
EX void uniffi_cw_ffi_fn_method_engine_assign_deputy(void *p, uint32_t i, St *st) {
  LOCK; C c;
  char seed[33];
  if (!copen(e, st, i, &c)) return;
  if (!c.sas) { err(st, E_VAULT, "güvenlik numarası karşılaştırılmadan vekil atanamaz — önce numarayı doğrula"); return; }
  rnd(seed, 32);
  if (!csend(e, st, i, &c, 'D', seed, 32)) return;
  c.dep = DEP_THEY;
  strcpy(c.seed, seed);
  csave(e, i, &c);
}
/* The deputy QR: gardelin:vekil/<appointer>/<seed>/<check> */
EX RB uniffi_cw_ffi_fn_method_engine_create_deputy_qr(void *p, uint32_t i, St *st) {
  LOCK; C c;
  char k[9], b[200];
  if (!copen(e, st, i, &c)) return nil();
  rnd(c.seed, 32);
  c.dep = DEP_THEY;
  csave(e, i, &c);
  hhex(k, 8, e->me, c.seed, "vekil");
  snprintf(b, sizeof b, "gardelin:vekil/%s/%s/%s", e->me, c.seed, k);
  return rbstr(b);
}
EX void uniffi_cw_ffi_fn_method_engine_accept_deputy_qr(void *p, uint32_t i, RB qb, St *st) {
  LOCK; C c;
  char *q = argstr(qb), id[40], seed[40], ck[16], k[9];
  const char *s = q + strspn(q, " \t\r\n");
  int ok = sscanf(s, "gardelin:vekil/%32[0-9a-f]/%32[0-9a-f]/%8[0-9a-f]", id, seed, ck) == 3;
  if (ok) hhex(k, 8, id, seed, "vekil");
  if (!copen(e, st, i, &c)) ;
  else if (!ok || strcmp(k, ck)) err(st, E_BADINV, "vekil QR'ı bozuk");
  else if (strcmp(id, c.id)) err(st, E_VAULT, "bu vekil QR'ı bu kişiye ait değil");
  else { c.dep = DEP_ME; strcpy(c.seed, seed); csave(e, i, &c); }
  free(q);
}
EX void uniffi_cw_ffi_fn_method_engine_clear_deputy(void *p, uint32_t i, St *st) {
  LOCK; C c;
  if (!copen(e, st, i, &c)) return;
  int had = c.dep;
  c.dep = DEP_NONE;
  c.seed[0] = 0;
  csave(e, i, &c);
  if (had) csend(e, NULL, i, &c, 'd', NULL, 0);
}
EX void uniffi_cw_ffi_fn_method_engine_send_wipe_to_appointer(void *p, uint32_t i, St *st) {
  LOCK; C c;
  if (!copen(e, st, i, &c)) ;
  else if (c.dep != DEP_ME) err(st, E_VAULT, "bu kişi seni vekili yapmadı — imha komutu gönderemezsin");
  else if (e->open != (int)i) err(st, E_VAULT, "imha komutu yalnız bu kişinin AÇIK sohbetinden gider");
  else csend(e, st, i, &c, 'W', c.seed, 32);
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_take_deputy_wipe_signal(void *p, St *st) {
  LOCK; (void)st;
  int r = e->wipe_sig;
  e->wipe_sig = 0;
  return r;
}
/* Reads the channels of the contacts that may wipe this vault and applies a wipe they sent. */
EX void uniffi_cw_ffi_fn_method_engine_deputy_wipe_apply(void *p, St *st) {
  LOCK; C c;
  Out o = {.inbox = 1};
  (void)st;
  for (int i = 0; i < MAXC && !o.wiped && online(e, NULL); i++) if (cload(e, i, &c) && c.dep == DEP_THEY) cread(e, i, &c, &o);
}
